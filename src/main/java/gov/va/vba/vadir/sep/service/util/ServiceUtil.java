/*
 * Static helpers for one web service call. They fetch the HTTP request behind the current Spring
 * WS message, render search criteria as audit text, turn a java.util.Date into an xs:date value,
 * and read the caller's WS-Security user name from a SOAP header.
 */
package gov.va.vba.vadir.sep.service.util;

import gov.va.schema.sep.personservice.SearchCriteria;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.soap.SOAPHeader;

import org.springframework.ws.transport.context.TransportContext;
import org.springframework.ws.transport.context.TransportContextHolder;
import org.springframework.ws.transport.http.HttpServletConnection;
import org.w3c.dom.NodeList;

public final class ServiceUtil {

	/**
	 * WS-Security 1.0 secext namespace; elements are matched on it, not on their prefix.
	 */
	private static final String WSSE_NAMESPACE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

	//The HTTP request of the current web service call, null outside of one
	public static HttpServletRequest getHttpServletRequest() {
		// Spring WS keeps the transport context per thread, so this sees only the call running on
		// the current thread.
		TransportContext transportContext = TransportContextHolder.getTransportContext();
		// The pattern test is also false for a null connection, so any non-HTTP transport falls
		// through to null.
		if (transportContext != null && transportContext.getConnection() instanceof HttpServletConnection connection)
			return connection.getHttpServletRequest();
		return null;
	}

	public static String getSearchCriteriaInputString(SearchCriteria criteria) {
		// Only the SSN is rendered, so "900000001" gives "ssn=900000001" and a missing SSN gives
		// "ssn=null"; criteria itself must not be null.
		return "ssn=" + criteria.getSsn();
	}

	public static XMLGregorianCalendar convertToXMLDate(Date date) {
		if (date == null)
			return null;
		try {
			// Formatting drops the time of day in the JVM's default time zone, so the result is a
			// date with no time and no zone offset.
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(new SimpleDateFormat("yyyy-MM-dd").format(date));
		} catch (DatatypeConfigurationException e) {
			// Only thrown when no DatatypeFactory implementation can be loaded.
			throw new IllegalStateException(e);
		}
	}

	//The Username of the WS-Security UsernameToken, null when the header has none
	public static String getUserNameFromHeader(SOAPHeader header) {
		// The search covers all descendants in document order, so the first Username under any
		// element of the header wins; header must not be null.
		NodeList userNames = header.getElementsByTagNameNS(WSSE_NAMESPACE, "Username");
		return userNames.getLength() == 0 ? null : userNames.item(0).getTextContent();
	}
}
