/*
 * Starts the Spring WS dispatcher once against the webapp's configuration and drives it with
 * hand-built SOAP requests. It checks the responses by parsing them and matching elements by local
 * name. Every request goes through call, which wraps the criteria in an envelope carrying a
 * WS-Security user name, so each request takes a client's whole path to a result or a fault. All
 * tests share one servlet and application context, so a test that changes a bean has to restore
 * it.
 */
package gov.va.vba.vadir.sep.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gov.va.vba.middleware.data.service.IDataService;
import gov.va.vba.middleware.exception.VADIRExceptionMessage;
import gov.va.vba.vadir.sep.service.util.SEPConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.ws.transport.http.MessageDispatcherServlet;
import org.w3c.dom.NodeList;

//Runs the service as web.xml starts it: MessageDispatcherServlet "spring-ws" with /WEB-INF/spring-ws-servlet.xml
public class PersonServiceTest {

	/**
	 * Compared as literal text, so it depends on the SOAP-ENV prefix that the response writer
	 * uses.
	 */
	private static final String FAULT_CODE = "SOAP-ENV:" + SEPConstants.PERSON_SERVICE_FAULT;

	private static MessageDispatcherServlet servlet;

	@BeforeClass
	public static void startService() throws Exception {
		servlet = new MessageDispatcherServlet();
		// Config paths resolve against src/main/webapp relative to the working directory, so the
		// tests must run from the project root.
		servlet.init(new MockServletConfig(new MockServletContext("src/main/webapp", new FileSystemResourceLoader()), "spring-ws"));
	}

	private static String call(String method, String uri, String criteria) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest(method, uri);
		request.setContentType("text/xml");
		// The user name is always "auditor", which the audit test expects. The criteria go in
		// verbatim, so an empty string gives an operation element with no criteria.
		request.setContent(("<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'><e:Header>"
				+ "<s:Security xmlns:s='http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd'>"
				+ "<s:UsernameToken><s:Username>auditor</s:Username></s:UsernameToken></s:Security></e:Header><e:Body>"
				+ "<p:findPeopleByCriteria xmlns:p='" + PersonService.NAMESPACE_URI + "'>" + criteria
				+ "</p:findPeopleByCriteria></e:Body></e:Envelope>").getBytes(StandardCharsets.UTF_8));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response.getContentAsString();
	}

	private static String findBySsn(String ssn) throws Exception {
		// The SSN is inserted unescaped, so padding spaces reach the service as sent.
		return call("POST", "/PersonService", "<p:criteria><p:ssn>" + ssn + "</p:ssn></p:criteria>");
	}

	//The text of each element of that local name in the response
	private static List<String> texts(String response, String localName) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness lets the "*" lookup below match each element by local name, whatever
		// its prefix.
		factory.setNamespaceAware(true);
		NodeList nodes = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagNameNS("*", localName);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++)
			texts.add(nodes.item(i).getTextContent());
		return texts;
	}

	private static void assertFault(String response, String faultClass, String faultString) throws Exception {
		// Each list must hold exactly one entry. The faultClass element is the fault detail, whose
		// text must be PersonServiceFault.
		assertEquals(response, Arrays.asList(FAULT_CODE), texts(response, "faultcode"));
		assertEquals(Arrays.asList(faultString), texts(response, "faultstring"));
		assertEquals(Arrays.asList(SEPConstants.PERSON_SERVICE_FAULT), texts(response, faultClass));
	}

	@Test
	public void findsEveryPersonWithTheSsn() throws Exception {
		// The padded SSN must still find both people.
		String response = findBySsn(" 900000003 ");
		assertEquals(Arrays.asList("Alex", "Alex"), texts(response, "firstName"));
		assertEquals(Arrays.asList("Brook", "Brook"), texts(response, "middleName"));
		assertEquals(Arrays.asList("Smith", "Smith"), texts(response, "lastName"));
		assertEquals(Arrays.asList("", "Sr"), texts(response, "cadency"));
		assertEquals(Arrays.asList("M", "M"), texts(response, "gender"));
		assertEquals(Arrays.asList("900000003", "900000003"), texts(response, "socialSecurityNumber"));
		assertEquals(Arrays.asList("1000000003", "1000000004"), texts(response, "vaId"));
		assertEquals(Arrays.asList("1972-01-30", "1948-06-05"), texts(response, "dateOfBirth"));
		// Only one entry for two people, so a person with no death date gets no dateOfDeath
		// element at all rather than an empty one.
		assertEquals(Arrays.asList("2011-09-17"), texts(response, "dateOfDeath"));
		assertEquals(Arrays.asList("2"), texts(response, "availableCount"));
	}

	@Test
	public void answersEachErrorWithAShapedFault() throws Exception {
		// No criteria element at all and a blank SSN give the same fault; the fault string's
		// trailing space is part of the expected text.
		assertFault(call("POST", "/PersonService", ""), "InsufficientCriteriaFault", "Insufficient Search Criteria ");
		assertFault(findBySsn(" "), "InsufficientCriteriaFault", "Insufficient Search Criteria ");
		assertFault(findBySsn("123456789"), "ServiceFault", VADIRExceptionMessage.No_Data_Found.exceptionMessage);
		// Expects the data to hold more rows for this SSN than the data service allows.
		assertFault(findBySsn("900000004"), "TooManyRowsFault", VADIRExceptionMessage.Too_Many_Rows.exceptionMessage);
	}

	@Test
	public void answersAnUnexpectedErrorWithAServiceFault() throws Exception {
		PersonService personService = servlet.getWebApplicationContext().getBean(PersonService.class);
		IDataService dataService = personService.getFrameworkService();
		// IDataService has a single method, so a lambda can replace the bean's data service. Any
		// unchecked exception becomes a ServiceFault whose fault string is its message.
		personService.setFrameworkService(facade -> {
			throw new IllegalStateException("database down");
		});
		try {
			assertFault(findBySsn("900000001"), "ServiceFault", "database down");
		} finally {
			// Restored in finally because the context is shared; otherwise later tests would see
			// the failing service.
			personService.setFrameworkService(dataService);
		}
	}

	@Test
	public void writesAnAuditLinePerCall() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Audit lines are read from standard error, with autoflush on so each line is in the
		// buffer once it is printed.
		System.setErr(new PrintStream(log, true));
		try {
			findBySsn("900000001");
			findBySsn("123456789");
		} finally {
			System.setErr(err);
		}
		// Matching starts at the first " | ", so whatever comes before it on a line is not
		// checked. The fields are user, namespace, operation, input and outcome.
		String line = " | auditor | " + PersonService.NAMESPACE_URI + " | findPeopleByCriteria | ssn=";
		assertTrue(log.toString(), log.toString().contains(line + "900000001 | " + SEPConstants.SUCCESS_CODE + "\n"));
		// A failed call's outcome is the fault code, then ", " and the fault string.
		assertTrue(log.toString(), log.toString().contains(line + "123456789 | " + SEPConstants.PERSON_SERVICE_FAULT + ", "
				+ VADIRExceptionMessage.No_Data_Found.exceptionMessage + "\n"));
	}

	@Test
	public void publishesTheWsdl() throws Exception {
		// A plain text search for the operation's name attribute in the published WSDL.
		assertTrue(call("GET", "/PersonService.wsdl", "").contains("name=\"findPeopleByCriteria\""));
	}
}
