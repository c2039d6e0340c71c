/*
 * Answers SOAP person-search requests by building a middleware Facade for the CH33 person search
 * and passing the data service's records to PersonServiceOutputTransformer. The Facade carries the
 * trimmed SSN and a client authentication key read from properties. Before any work the criteria
 * are written to the current servlet request so the audit interceptor can log them. Every failure
 * becomes a typed fault, and before each throw the fault code and fault string are stored as
 * request attributes. PersonExceptionResolver later reads those attributes to build the SOAP
 * fault, and PersonServiceHandler reads them for the audit return code.
 */
package gov.va.vba.vadir.sep.service;

import gov.va.schema.sep.personservice.FindPeopleByCriteria;
import gov.va.schema.sep.personservice.FindPeopleByCriteriaResponse;
import gov.va.schema.sep.personservice.InsufficientCriteriaFault;
import gov.va.schema.sep.personservice.SearchCriteria;
import gov.va.schema.sep.personservice.ServiceFault;
import gov.va.schema.sep.personservice.ServiceNotAvailableFault;
import gov.va.schema.sep.personservice.TooManyRowsFault;
import gov.va.vba.middleware.data.service.IDataService;
import gov.va.vba.middleware.exception.VADIRExceptionMessage;
import gov.va.vba.middleware.exception.VADIRServiceException;
import gov.va.vba.middleware.service.input.Facade;
import gov.va.vba.middleware.service.util.Service;
import gov.va.vba.middleware.service.util.ServiceOperation;
import gov.va.vba.vadir.sep.service.output.transform.PersonServiceOutputTransformer;
import gov.va.vba.vadir.sep.service.util.PropertyLoader;
import gov.va.vba.vadir.sep.service.util.SEPConstants;
import gov.va.vba.vadir.sep.service.util.ServiceUtil;
import gov.va.vba.vadir.sep.service.validation.PersonServiceValidator;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class PersonService {

    private static final Logger logger = LoggerFactory.getLogger("vadir.ws.logger");

    public static final String NAMESPACE_URI = "http://www.va.gov/schema/sep/PersonService";

    /**
     * Declared on the fault detail element by PersonExceptionResolver.
     */
    public static final String SCHEMA_NAMESPACE_URI = "http://www.va.gov/schema/sep/Person";

    public static final String FIND_PEOPLE_BY_CRITERIA_REQUEST = "findPeopleByCriteria";

    /**
     * Injected by Spring; the setter below allows wiring it by hand instead.
     */
    @Autowired
    private IDataService frameworkService;

    private String clientAuthentication;

    /**
     * Only payloads whose root element is findPeopleByCriteria in NAMESPACE_URI are routed here.
     */
    @PayloadRoot(localPart = FIND_PEOPLE_BY_CRITERIA_REQUEST, namespace = NAMESPACE_URI)
    @ResponsePayload
    public FindPeopleByCriteriaResponse findPeopleByCriteria(@RequestPayload final FindPeopleByCriteria request) throws TooManyRowsFault,
            InsufficientCriteriaFault, ServiceNotAvailableFault, ServiceFault {
        
    	HttpServletRequest httpServletRequest = ServiceUtil.getHttpServletRequest();
    	//Add input parameters to javax.servlet.http.HttpServletRequest
    	if(request.getCriteria() != null){
    		// Stored only when criteria exist, so the audit line shows null input parameters for a
    		// request without criteria.
    		httpServletRequest.setAttribute(SEPConstants.INPUT_PARAMETERS, ServiceUtil.getSearchCriteriaInputString(request.getCriteria()));
    	}
    	
        // Kept outside the try so InsufficientCriteriaFault reaches the caller unchanged instead
        // of being turned into a generic ServiceFault by the Throwable catch.
        Facade facade = getFacadeByCriteria(request);
        try {
            return (PersonServiceOutputTransformer.transformFindPeopleOutput(frameworkService.getVADIRData(facade)));
        }  catch (VADIRServiceException ex) {
        	// Messages containing the No_Data_Found text skip the error log but still end in a
        	// ServiceFault below.
        	if (ex.getMessage() != null && !ex.getMessage().contains(VADIRExceptionMessage.No_Data_Found.exceptionMessage))
        		logger.error("Error while calling Business Service for " + FIND_PEOPLE_BY_CRITERIA_REQUEST + " ", ex);

        	// Set before the branch so both the TooManyRowsFault and the ServiceFault paths carry
        	// the same fault code.
        	httpServletRequest.setAttribute(SEPConstants.FAULT_CODE, SEPConstants.PERSON_SERVICE_FAULT);
        	
        	// Detected by substring match on the message, and the fault string is replaced by the
        	// fixed Too_Many_Rows text.
        	if (ex.getMessage() != null && ex.getMessage().contains(VADIRExceptionMessage.Too_Many_Rows.exceptionMessage)) {
            	httpServletRequest.setAttribute(SEPConstants.FAULT_STRING, VADIRExceptionMessage.Too_Many_Rows.exceptionMessage);
            	throw new TooManyRowsFault("Error :", VADIRExceptionMessage.Too_Many_Rows.exceptionMessage);
        	}

        	httpServletRequest.setAttribute(SEPConstants.FAULT_STRING, ex.getMessage());
            throw new ServiceFault("Error ", ex.getMessage());
        }
        catch (Throwable t) {
        	t.printStackTrace();
        	// The client gets a fixed message in the fault, but the resolver later replaces the
        	// SOAP fault string with this FAULT_STRING attribute, the throwable's own message.
        	httpServletRequest.setAttribute(SEPConstants.FAULT_CODE, SEPConstants.PERSON_SERVICE_FAULT);
        	httpServletRequest.setAttribute(SEPConstants.FAULT_STRING, t.getMessage());
            throw new ServiceFault("Error : ", "Internal  Error : Please contact VADIR administrator for more information.");
        }
    }

    /**
     * Returns a Facade set up for the CH33 person search, or throws InsufficientCriteriaFault when
     * the criteria are null or PersonServiceValidator judges them empty; flag records which of
     * these applies.
     */
    private Facade getFacadeByCriteria(final FindPeopleByCriteria request) throws InsufficientCriteriaFault {

        Facade facade = null;
        gov.va.vba.middleware.service.input.SearchCriteria searchCriteria = null;
        boolean flag = true;
        SearchCriteria serviceRequestCriteria = request.getCriteria();
        if (serviceRequestCriteria == null || PersonServiceValidator.criteriaEmpty(serviceRequestCriteria)) {
            flag = false;
        }
        else {
            facade = new Facade();
            searchCriteria = new gov.va.vba.middleware.service.input.SearchCriteria();
            facade.setBusinessService(Service.CH33);
            facade.setServiceOperation(ServiceOperation.getCH33PersonSearch);
        }

        if (flag) {
            // Only the SSN is carried into the middleware criteria, trimmed, so " 12 " becomes
            // "12" and a null SSN stays null.
            searchCriteria.setSsn(serviceRequestCriteria.getSsn() != null ? serviceRequestCriteria.getSsn().trim() : null);
        }
        else {
            logger.error("Invalid Input FindPeopleByCriteria Service ");
        	HttpServletRequest httpServletRequest = ServiceUtil.getHttpServletRequest();
         	// The attributes must be set here because this throw happens before the try in
         	// findPeopleByCriteria, so its catch blocks never see it.
         	httpServletRequest.setAttribute(SEPConstants.FAULT_CODE, SEPConstants.PERSON_SERVICE_FAULT);
        	httpServletRequest.setAttribute(SEPConstants.FAULT_STRING, "Insufficient Search Criteria ");
            throw new InsufficientCriteriaFault("Insufficient Criteria", "Search Criteria is not sufficient");
        }
        // The key is read from the client.auth.key property on every call, not from the
        // clientAuthentication field.
        facade.setClientAuthenticationKey(PropertyLoader.getPropertyValue("client.auth.key"));
        facade.setSearchCriteria(searchCriteria);
        return facade;
    }

    public IDataService getFrameworkService() {
        return frameworkService;
    }

    public void setFrameworkService(IDataService frameworkService) {
        this.frameworkService = frameworkService;
    }

    public String getClientAuthentication() {
        return clientAuthentication;
    }

    public void setClientAuthentication(String clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }
}
