/*
 * Fills a TgiQuery from a SearchRequest whose object is a Properties holding req and exc
 * constraint strings. populateLists splits these constraints into parallel key and value lists,
 * and TeragramCachedResponse uses the same method. Non-blank request text gives a ranked keyword
 * query, with the constraints added either as term groups per category or as one boolean
 * expression. Blank text sends only the boolean expression.
 */
package com.ralnoro.searchsas.teragramConsumer;

import com.ralnoro.searchsas.SearchRequest;
import com.teragram.jqclient.TgiQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class TeragramQueryGenerator {

	public static void createQuery(TgiQuery query, SearchRequest searchRequest, Vector<String> searchFields,
			Vector<String> searchBooleanFields, int maxFacetElementCount, boolean groupByCategory) {
		// Throws ClassCastException unless the request object is a Properties.
		Properties props = (Properties) searchRequest.getObject();
		String queryString = searchRequest.getRequest();
		List<String> requiredKeys = new ArrayList<String>();
		List<String> requiredValues = new ArrayList<String>();
		List<String> excludeKeys = new ArrayList<String>();
		List<String> excludeValues = new ArrayList<String>();
		// list of elements to return (fields), the number of elements in the list, maximum count of elements to return for
		// each field
		query.setBooleanReturn(searchBooleanFields, searchBooleanFields.size(), maxFacetElementCount);

		// Create the list of "required" constraints
		populateLists(props, "req", requiredKeys, requiredValues); 

		// Create the list of "exclude" constraints
		populateLists(props, "exc", excludeKeys, excludeValues); 			
		
		
		if (queryString != null && !queryString.trim().equals("")) {
			// Set the relevant ranking algorithm
			query.setRanking(2, null);
			// Standard search (with keywords etc.)
			query.addSimpleQuery(queryString, searchFields, searchFields.size(), null, 0, 1);
			// Required values that share a key form one group, with one group per distinct key;
			// groups follow HashSet order, which is unspecified.
			if (groupByCategory) {
				if (requiredKeys.size() > 0) {
					Set<String> requiredCategories = new HashSet<String>(requiredKeys);
					for (String category: requiredCategories) {
						Vector<String> keyList = new Vector<String>();
						Vector<String> valueList = new Vector<String>();
						for (int i=0; i<requiredKeys.size(); i++) {
							if (category.equals(requiredKeys.get(i))) {
								keyList.add(category);
								valueList.add(requiredValues.get(i));
							}
						}
						// one group of required terms per category
						query.addNormalizedBooleanTerms(keyList, valueList, keyList.size());
					}
				}
				
				// Excluded terms are added in a single call, even when both lists are empty.
				query.addNotNormalizedBooleanTerms(new Vector<String>(excludeKeys), new Vector<String>(excludeValues), excludeKeys.size());
			}
			else{
				String booleanConstraint = createBoleanConstrains(requiredKeys, requiredValues, excludeKeys, excludeValues);
				if(booleanConstraint != null)
					query.setBooleanConstraint(booleanConstraint);
			}
		} 
		else {
			// Boolean-only query
			String bQuery = createBoleanConstrains(requiredKeys, requiredValues, excludeKeys, excludeValues);
			// bQuery is null when props has neither req nor exc.
			query.setBsearch(bQuery);
		}
		
	}
	
	/**
	 * Example: required type=report and excluded owner=x give
	 * (AND,_type="report",(NOT,_owner="x")). Returns null when both lists are empty.
	 */
	private static String createBoleanConstrains(List<String> requiredKeys, List<String> requiredValues,
			List<String> excludeKeys, List<String> excludeValues) {
		if (requiredKeys.size() + excludeKeys.size() > 0) {
			StringBuffer boolean_constraints_expression = new StringBuffer();
			boolean_constraints_expression.append("(");
			boolean_constraints_expression.append("AND");
			for (int i=0; i<requiredKeys.size(); i++) {
				boolean_constraints_expression.append(",");
				boolean_constraints_expression.append("_");
				boolean_constraints_expression.append(requiredKeys.get(i));
				boolean_constraints_expression.append("=\"");
				boolean_constraints_expression.append(requiredValues.get(i));
				boolean_constraints_expression.append("\"");
			}
			for (int i=0; i<excludeKeys.size(); i++) {
				boolean_constraints_expression.append(",(");
				boolean_constraints_expression.append("NOT");
				boolean_constraints_expression.append(",_");
				boolean_constraints_expression.append(excludeKeys.get(i));
				boolean_constraints_expression.append("=\"");
				boolean_constraints_expression.append(excludeValues.get(i));
				boolean_constraints_expression.append("\")");
			}
			boolean_constraints_expression.append(")");
			return boolean_constraints_expression.toString();
		} else { 
			return null;
		}
	}
	
	/**
	 * Appends to the given lists without clearing them. Each '_'-separated segment must contain a
	 * ':', or ArrayIndexOutOfBoundsException is thrown, and anything after a second ':' is
	 * dropped. Empty values for the sasowner, sasauthor and sasauthordisplay fields are first
	 * rewritten to @@. Example: "sasowner:empty_type:report" gives keys sasowner and type with
	 * values @@ and report.
	 */
	public static void populateLists(Properties props, String type, List<String> keyList, List<String> valueList) {
		String values = props.getProperty(type);
		if(values != null && !values.trim().equals("")){
			if(values.indexOf("sasowner:empty") >= 0)
				values = values.replace("sasowner:empty", "sasowner:@@");
			if(values.indexOf("sasauthor:empty") >= 0)
				values = values.replace("sasauthor:empty", "sasauthor:@@");
			if(values.indexOf("sasauthordisplay:empty") >= 0)
				values = values.replace("sasauthordisplay:empty", "sasauthordisplay:@@");
			String[] fields = values.split("_");
			for(String field : fields){
				String[] keyValue = field.split(":");
				keyList.add(keyValue[0]);
				valueList.add(keyValue[1]);
			}
		}
	}
}
