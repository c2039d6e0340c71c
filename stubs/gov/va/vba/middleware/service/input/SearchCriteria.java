// Stand-in for the VADIR middleware library, which no registry serves: only the members this service calls.
package gov.va.vba.middleware.service.input;

public class SearchCriteria {

	private String ssn;

	public String getSsn() {
		return ssn;
	}

	public void setSsn(String ssn) {
		this.ssn = ssn;
	}
}
