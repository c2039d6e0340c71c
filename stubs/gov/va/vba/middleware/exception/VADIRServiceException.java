// Stand-in for the VADIR middleware library, which no registry serves: only the members this service calls.
package gov.va.vba.middleware.exception;

public class VADIRServiceException extends Exception {

	public VADIRServiceException(String message) {
		super(message);
	}
}
