/*
 * Reads the country list bundled beside LoginActivity through CountryCodeSAXParseXML, then checks
 * its size, its first entry and all three fields of one known entry.
 */
package com.talmera.Talmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/** The country list as LoginActivity and Talmera load it: the shipped country_code.xml through CountryCodeSAXParseXML. */
public class CountryCodeTest {

	@Test
	public void readsTheShippedCountryList() throws Exception {
		// getResourceAsStream with a bare name looks the file up in LoginActivity's package, so
		// the XML must sit there on the classpath.
		List<CountryCode> countryCodes = CountryCodeSAXParseXML.readXML(LoginActivity.class.getResourceAsStream("country_code.xml"));
		assertTrue(countryCodes.size() > 200);
		// document order, the ISO code as the country, the first attribute as the name, the text as the code
		assertEquals("AF", countryCodes.get(0).getCountry());
		CountryCode taiwan = null;
		for (CountryCode countryCode : countryCodes) {
			if (countryCode.getCountry().equals("TW")) {
				taiwan = countryCode;
			}
		}
		assertEquals("Taiwan", taiwan.getName());
		assertEquals("886", taiwan.getCode());
	}
}
