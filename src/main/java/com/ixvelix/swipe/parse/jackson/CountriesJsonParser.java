/*
 * Turns a JSON array of countries into CountryModel objects, stores them all through CountryDAO,
 * then returns the same list.
 */
package com.ixvelix.swipe.parse.jackson;

import com.ixvelix.swipe.db.CountryDAO;
import com.ixvelix.swipe.model.CountryModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CountriesJsonParser {
	
	public static ArrayList<CountryModel> parseCountries(String responseStream) throws IOException {
		        
		CountryDAO countryDao = new CountryDAO();
		ArrayList<CountryModel> aCountry;
		
		ObjectMapper mapper = new ObjectMapper();
		JsonNode root;

    	root = mapper.readTree(responseStream);
    	
    	// Jackson binds a List target to an ArrayList by default, which is what makes this cast
    	// hold. Malformed JSON throws IOException here, before anything is inserted.
    	aCountry = (ArrayList<CountryModel>) mapper.readValue(root.traverse(), new TypeReference<List<CountryModel>>() {});
    	countryDao.insertAllCountries(aCountry);
    	
    	return aCountry;
	}	
		
}
