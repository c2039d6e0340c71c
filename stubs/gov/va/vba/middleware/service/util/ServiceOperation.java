// Stand-in for the VADIR middleware library, which no registry serves: only the members this service calls.
package gov.va.vba.middleware.service.util;

public enum ServiceOperation {
	getCH33PersonSearch
}
