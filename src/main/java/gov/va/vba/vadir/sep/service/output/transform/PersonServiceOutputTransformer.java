/*
 * Converts the middleware records returned for a person search into the SOAP response, one Person
 * for each record, with dates converted by ServiceUtil. A null or empty list gives a response
 * whose return element is never set.
 */
package gov.va.vba.vadir.sep.service.output.transform;

import gov.va.schema.sep.person.Person;
import gov.va.schema.sep.personservice.ArrayOfPerson;
import gov.va.schema.sep.personservice.FindPeopleByCriteriaResponse;
import gov.va.schema.sep.personservice.SearchResults;
import gov.va.vba.vadir.data.VADIRData;
import gov.va.vba.vadir.sep.service.util.ServiceUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonServiceOutputTransformer {

    private static final Logger logger = LoggerFactory.getLogger("vadir.ws.logger");

    public static FindPeopleByCriteriaResponse transformFindPeopleOutput(List<VADIRData> outputList) {
        FindPeopleByCriteriaResponse findPeopleByCriteriaResponse = new FindPeopleByCriteriaResponse();
        SearchResults transformedOutput = null;
        // For empty input, findPeopleByCriteriaReturn stays null rather than holding an empty
        // SearchResults.
        if (null != outputList && !outputList.isEmpty()) {

            ArrayOfPerson arrayOfPerson = new ArrayOfPerson();
            for (VADIRData mwOutPut : outputList) {
                Person person = new Person();
                person.setCadency(mwOutPut.getCadency());
                person.setDateOfBirth(ServiceUtil.convertToXMLDate(mwOutPut.getDateOfBirth()));
                person.setDateOfDeath(ServiceUtil.convertToXMLDate(mwOutPut.getDeathDate()));
                person.setFirstName(mwOutPut.getFirstName());
                person.setGender(mwOutPut.getGender());
                person.setLastName(mwOutPut.getLastName());
                person.setMiddleName(mwOutPut.getMiddleName());
                person.setSocialSecurityNumber(mwOutPut.getSsn());
                // The response's vaId is filled from the record's DodEdiPnId.
                person.setVaId(mwOutPut.getDodEdiPnId());
                arrayOfPerson.getPerson().add(person);
            }

            // Sending Object to the Service
            transformedOutput = new SearchResults();
            transformedOutput.setResults(arrayOfPerson);
            // Equals the number of records mapped, so three records give an availableCount of 3;
            // no paging is applied.
            transformedOutput.setAvailableCount(outputList.size());
            findPeopleByCriteriaResponse.setFindPeopleByCriteriaReturn(transformedOutput);
        }

        return findPeopleByCriteriaResponse;
    }

}
