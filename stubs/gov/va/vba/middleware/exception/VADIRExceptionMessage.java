// Stand-in for the VADIR middleware library, which no registry serves: only the members this service calls.
package gov.va.vba.middleware.exception;

public enum VADIRExceptionMessage {

	No_Data_Found("No data found for the search criteria"),
	Too_Many_Rows("Too many rows found for the search criteria");

	public final String exceptionMessage;

	VADIRExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}
}
