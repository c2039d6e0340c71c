// Stand-in for the VADIR middleware library, which no registry serves: only the members this service calls.
package gov.va.vba.vadir.data;

import java.util.Date;

//One person row of the VADIR database
public class VADIRData {

	private final String ssn;
	private final String firstName;
	private final String middleName;
	private final String lastName;
	private final String cadency;
	private final String gender;
	private final Date dateOfBirth;
	private final Date deathDate;
	private final String dodEdiPnId;

	public VADIRData(String ssn, String firstName, String middleName, String lastName, String cadency, String gender,
			Date dateOfBirth, Date deathDate, String dodEdiPnId) {
		this.ssn = ssn;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.cadency = cadency;
		this.gender = gender;
		this.dateOfBirth = dateOfBirth;
		this.deathDate = deathDate;
		this.dodEdiPnId = dodEdiPnId;
	}

	public String getSsn() {
		return ssn;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCadency() {
		return cadency;
	}

	public String getGender() {
		return gender;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public Date getDeathDate() {
		return deathDate;
	}

	public String getDodEdiPnId() {
		return dodEdiPnId;
	}
}
