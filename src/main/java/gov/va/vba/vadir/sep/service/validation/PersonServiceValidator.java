/*
 * Decides whether a person search has usable criteria: only the SSN counts, and a blank value
 * counts as missing.
 */
package gov.va.vba.vadir.sep.service.validation;

import gov.va.schema.sep.personservice.SearchCriteria;

public final class PersonServiceValidator {

	//True when no search criterion is given
	public static boolean criteriaEmpty(SearchCriteria criteria) {
		// For example, " " trims to empty and counts as missing; criteria itself must not be null.
		return criteria.getSsn() == null || criteria.getSsn().trim().isEmpty();
	}
}
