package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Contact person of a vacancy (Vacancy.contact_person_id); table CONTACTPERSON.
 * Key and title only; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contact_Person extends BaseElement<Contact_Person> {

}
