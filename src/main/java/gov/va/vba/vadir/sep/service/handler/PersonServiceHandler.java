/*
 * Writes one audit line for each call through servlet request attributes. handleRequest stores the
 * user id read from the SOAP header. handleResponse stores the success code, or handleFault stores
 * a "faultCode, faultString" pair from the attributes set by PersonService. afterCompletion then
 * joins these with the input parameters into a pipe-separated entry on the audit logger. All
 * methods assume ServiceUtil returns the same request object throughout one call.
 */
package gov.va.vba.vadir.sep.service.handler;

import gov.va.vba.vadir.sep.service.util.SEPConstants;
import gov.va.vba.vadir.sep.service.util.ServiceUtil;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.dom.DOMSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.EndpointInterceptor;
import org.springframework.ws.soap.saaj.SaajSoapMessage;
import org.w3c.dom.Node;

public class PersonServiceHandler implements EndpointInterceptor{

	private static final Logger auditLogger = LoggerFactory.getLogger("vadir.ws.audit.logger");	
	private static final Logger logger = LoggerFactory.getLogger("vadir.ws.logger");
	
	/**
	 * Prefixing the class name keeps this attribute key apart from the keys in SEPConstants.
	 */
	private static final String RETURN_CODE = PersonServiceHandler.class.getName() + ".returnCode";

	
	/**
	 * Any failure is caught and logged, so auditing never changes the response already sent.
	 */
	public void afterCompletion(MessageContext messageContext, Object endpoint, Exception ex) throws Exception {
		
		try{
            
			// Assumes a DOM payload; any other source type throws, is logged, and no audit line is
			// written.
			DOMSource requestDomSource = (DOMSource)messageContext.getRequest().getPayloadSource();
        	Node node = requestDomSource.getNode();	        	
        	String serviceMethodName = node.getLocalName();
        	String namespaceURI = node.getNamespaceURI();
        	HttpServletRequest httpServletRequest = ServiceUtil.getHttpServletRequest();
        	
        	String inputParams = null;
        	String userId = "";
        	String returnCode = "";
        	// Without a servlet request, the user id, input parameters and return code all appear
        	// as empty text.
        	if (httpServletRequest != null){
        		inputParams = (String)httpServletRequest.getAttribute(SEPConstants.INPUT_PARAMETERS);
        		Object requestUserId = httpServletRequest.getAttribute(SEPConstants.USER_ID);
        		if (requestUserId != null)
        			userId = String.valueOf(requestUserId);
        		Object requestReturnCode = httpServletRequest.getAttribute(RETURN_CODE);
        		if (requestReturnCode != null)
        			returnCode = String.valueOf(requestReturnCode);
        	}else
        		inputParams = "";
        	
        	// Example entry: " | u1 | <namespace> | findPeopleByCriteria | <criteria> | <return
        	// code>".
        	StringBuilder auditLogEntry = new StringBuilder();
			auditLogEntry.append(" | "); 
        	auditLogEntry.append(userId);
        	auditLogEntry.append(" | ");
        	
        	auditLogEntry.append(namespaceURI);
        	auditLogEntry.append(" | ");
        	auditLogEntry.append(serviceMethodName);
        	auditLogEntry.append(" | ");
        	auditLogEntry.append(inputParams);//search criteria
        	auditLogEntry.append(" | ");
        	auditLogEntry.append(returnCode);//success/failure
        	
            auditLogger.info(auditLogEntry.toString());
            
		} catch (Exception e) {			
			logger.error("Error while audit logging afterCompletion method : ", e);
		}	
		
	}

	/**
	 * If the endpoint set no fault attributes, the concatenation yields the text "null, null".
	 */
	private void setReturnCode() {
		
		try {
			HttpServletRequest httpServletRequest = ServiceUtil.getHttpServletRequest();
			String faultCode = (String) httpServletRequest
					.getAttribute(SEPConstants.FAULT_CODE);
			String faultString = (String) httpServletRequest
					.getAttribute(SEPConstants.FAULT_STRING);

			// A null request throws here and is only logged, leaving no return code in the audit
			// line.
			httpServletRequest.setAttribute(RETURN_CODE, faultCode + ", " + faultString);
		} catch (Exception e) {
			logger.error("Error while audit logging handleFault method : ", e);
		}

	}
	
	//If the endpoint results in an exception, this method is invoked. 
	//Should be used to set the return value in case of failure.
	public boolean handleFault(MessageContext messageContext, Object endpoint) throws Exception {
		
		// Returning true lets later interceptors handle the fault as well.
		setReturnCode();
		return true;
	}

	//Method is called before the request is actually handled by the endpoint
	public boolean handleRequest(MessageContext messageContext, Object endpoint) throws Exception {
		
		try{
			
			// A missing or non-SAAJ header throws, is logged, and the audit line then shows an
			// empty user id.
			String userId =  ServiceUtil.getUserNameFromHeader(((SaajSoapMessage)messageContext.getRequest()).getSaajMessage().getSOAPHeader());
			HttpServletRequest httpServletRequest = ServiceUtil.getHttpServletRequest();
			
			if (httpServletRequest != null)	
				httpServletRequest.setAttribute(SEPConstants.USER_ID, userId);
		}
		catch(Exception e){
			logger.error("Error while reading the user id in handleRequest method : ", e);
		}
	
		// Always true, so the endpoint runs even when the user id could not be read.
		return true;
	}

	
	public boolean handleResponse(MessageContext messageContext, Object endpoint) throws Exception {	
		HttpServletRequest httpServletRequest = ServiceUtil.getHttpServletRequest();
		if (httpServletRequest != null)
			httpServletRequest.setAttribute(RETURN_CODE, SEPConstants.SUCCESS_CODE);
		return true;
	}

}
