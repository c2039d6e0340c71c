/*
 * Shared string keys and codes: request attribute names for audit and fault data, plus the fault
 * and success markers used in responses and audit lines.
 */
package gov.va.vba.vadir.sep.service.util;

public final class SEPConstants {

	// Names of the javax.servlet.http.HttpServletRequest attributes that carry a call's audit and fault data
	public static final String INPUT_PARAMETERS = "sep.inputParameters";
	public static final String FAULT_CODE = "sep.faultCode";
	public static final String FAULT_STRING = "sep.faultString";
	public static final String USER_ID = "sep.userId";

	/**
	 * The tests expect this as the fault code's local part, as in SOAP-ENV:PersonServiceFault, and
	 * as the outcome word of a failed call's audit line.
	 */
	public static final String PERSON_SERVICE_FAULT = "PersonServiceFault";
	public static final String SUCCESS_CODE = "SUCCESS";
}
