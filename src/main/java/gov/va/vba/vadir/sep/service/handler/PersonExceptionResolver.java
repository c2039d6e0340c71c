/*
 * Shapes the SOAP fault returned when an endpoint throws. When PersonService stored a fault code
 * on the servlet request, that code replaces the fault's own code, keeping the original namespace
 * prefix, and the stored fault string replaces the fault string. A detail element named after the
 * exception class is then added, holding the code. Any error during this is logged, and the fault
 * built by the superclass is left as it stands.
 */
package gov.va.vba.vadir.sep.service.handler;

import gov.va.vba.vadir.sep.service.PersonService;
import gov.va.vba.vadir.sep.service.util.SEPConstants;
import gov.va.vba.vadir.sep.service.util.ServiceUtil;

import javax.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.handler.MessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.ws.soap.SoapFault;
import org.springframework.ws.soap.SoapFaultDetail;
import org.springframework.ws.soap.SoapFaultDetailElement;
import org.springframework.ws.soap.saaj.SaajSoapMessage;
import org.springframework.ws.soap.server.endpoint.SimpleSoapExceptionResolver;

public class PersonExceptionResolver extends SimpleSoapExceptionResolver{

	// Context Service Logger
	private static final Logger logger = LoggerFactory.getLogger("vadir.ws.logger");
	
	protected boolean resolveExceptionInternal(MessageContext messageContext, Object endpoint, Exception ex) {
		return true;
	}
	
	@Override
	protected void customizeFault(org.springframework.ws.context.MessageContext messageContext, Object endpoint, Exception ex, SoapFault fault) {
		try{
	
			// Assumes a SAAJ message; any other message type throws here and the catch leaves the
			// default fault.
			SaajSoapMessage message = (SaajSoapMessage)messageContext.getResponse();
			SOAPFault soapfault = message.getSaajMessage().getSOAPBody().getFault();
			QName faultCodeAsQName = soapfault.getFaultCodeAsQName();
			
			//Gets the SOAP faultCode & faultString from the attributes of javax.servlet.http.HttpServletRequest
			HttpServletRequest httpServletRequest = ServiceUtil.getHttpServletRequest();
			String requestFaultCode = (String)httpServletRequest.getAttribute(SEPConstants.FAULT_CODE);
			String faultCode;
			if(requestFaultCode!=null && !requestFaultCode.equals("")){
				
				// For prefix p and a stored code C the result is "p:C"; the fault string becomes
				// the stored FAULT_STRING, which may be null.
				soapfault.setFaultCode(faultCodeAsQName.getPrefix() + ":" + requestFaultCode);
				soapfault.setFaultString((String)httpServletRequest.getAttribute(SEPConstants.FAULT_STRING));
				faultCode=requestFaultCode;
			}
			else{			
				// With no stored code, the detail text reuses the code already in the fault.
				faultCode= soapfault.getFaultCode();
			}
		
			// The prefix is taken from the fault code's QName
			SoapFaultDetail faultDetail = fault.addFaultDetail();
			// The local name is the exception's simple class name, so a TooManyRowsFault gives an
			// element named TooManyRowsFault in the PersonService namespace.
			SoapFaultDetailElement sfde = faultDetail.addFaultDetailElement(new QName(PersonService.NAMESPACE_URI,   ex.getClass().getSimpleName(), faultCodeAsQName.getPrefix()));
			sfde.addNamespaceDeclaration("xmlns", PersonService.SCHEMA_NAMESPACE_URI);
			sfde.addText(faultCode);
		}catch (Exception e) {
			logger.error("Error in Exception Resolver ", e);
		}
	}

}
