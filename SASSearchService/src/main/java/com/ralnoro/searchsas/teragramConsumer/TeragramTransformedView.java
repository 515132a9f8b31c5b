/*
 * Turns the provider's result map into the final XML document. It loads a view template chosen by
 * the SASXSL parameter, localises it, inserts the facet XML, and replaces the records token with
 * one element per hit. Each hit arrives as newline-separated "name = value" lines, which
 * getSingleResultRecord filters and turns into child elements, renaming link and description for
 * Atom output. When highlighting is on, a "ccd" line with <b>-marked text supplies the matched
 * terms, and the labels of later fields containing them are listed beside that text. Field labels
 * and ignored fields come from configuration and are loaded once into static state by the first
 * constructor call.
 */
package com.ralnoro.searchsas.teragramConsumer;

import com.ralnoro.searchsas.util.EscapeChars;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TeragramTransformedView extends com.ralnoro.searchsas.googleonebox.AbstractSearchView {
	private static String ignoreResultFields = null;
	private static String searchFieldList = null;
	private static String searchFieldListLabel = null;
	/**
	 * Maps each configured search field name to its display label, paired by position in the two
	 * semicolon-separated properties.
	 */
	private static Map<String, String> fieldLabelMap = new HashMap<String, String>();
	
	
	private static com.ralnoro.searchsas.SearchServiceManager searchServiceManager = null;
	
	private static List<String> userFieldnameList = new ArrayList<String>();
	static{
		  userFieldnameList.add("sasowner");
		  userFieldnameList.add("createdby");
		  userFieldnameList.add("createdbydisplay");
		  userFieldnameList.add("lastmodifiedby");
		  userFieldnameList.add("lastmodifiedbydisplay");
	}
	
	public TeragramTransformedView() {
		super();
		// Only the first instance loads configuration; later instances reuse the static fields.
		// The label list must have at least as many entries as the field list, or the loop throws
		// and construction fails.
		if (searchServiceManager == null) {
			try {
				searchServiceManager = com.ralnoro.searchsas.SearchServiceManager
						.getInstance();

				ignoreResultFields = searchServiceManager.getConfigProperties()
						.getProperty("irstudio.result.ignore.fields");
				searchFieldList = searchServiceManager.getConfigProperties()
						.getProperty("irstudio.searchfield.name");
				searchFieldListLabel = searchServiceManager.getConfigProperties()
						.getProperty("irstudio.searchfield.label");
				String[] fieldsArray = searchFieldList.split(";");
				String[] fieldsLabelArray = searchFieldListLabel.split(";");
				for(int i = 0; i<fieldsArray.length; i++){
					fieldLabelMap.put(fieldsArray[i], fieldsLabelArray[i]);
				}

			} catch (Exception e) {
				throw new RuntimeException(
						"Could not get an instance of SearchServiceManager");
			}
		}
	}

	@Override
	public String getSearchResult(com.ralnoro.searchsas.SearchResponse searchResponse,
			com.ralnoro.searchsas.SearchContext searchContext,
			com.ralnoro.searchsas.SearchQuery searchQuery) {
		String xmlTemplate = "";
		try {
			// A named template is looked up by its trimmed SASXSL name. If the lookup yields an
			// empty string, or no name is given, the view's default template is used instead.
			String xmlTemplateName = searchQuery.getSearchParameter("SASXSL");
			String xmlTemplateFile = "";
			if (xmlTemplateName != null && !"".equals(xmlTemplateName))
				xmlTemplateFile = searchServiceManager
						.getViewTemplate(xmlTemplateName.trim());

			if ("".equals(xmlTemplateFile))
				xmlTemplateFile = this.getViewTemplate();

			xmlTemplate = com.ralnoro.searchsas.util.Utilities
					.loadFile(xmlTemplateFile);
			xmlTemplate = com.ralnoro.searchsas.util.Utilities
					.replaceLocalizedParameters(searchServiceManager,
							xmlTemplate, searchContext);
			String elementName = null;

			String format = searchQuery.getSearchParameter("format");
			String responseFields = searchQuery.getSearchParameter("responseFields");
			List<String> responseFieldList = null;
			
			// A value like "title_link" limits output to those fields, while null means every
			// non-ignored field is written.
			if(responseFields != null && !"".equals(responseFields)){
				String[] fieldnames = responseFields.split("_");
				responseFieldList = new ArrayList<String>(fieldnames.length);
				for(String fieldName: fieldnames){
					responseFieldList.add(fieldName);
				}
			}

			// Atom output wraps each hit in "entry"; any other format, including none, uses
			// "item".
			if ("atom".equalsIgnoreCase(format)) {
				elementName = "entry";
			} else
				elementName = "item";

			com.ralnoro.searchsas.GenericSearchResponse  response =
				(com.ralnoro.searchsas.GenericSearchResponse) searchResponse;
			
			// The response must hold the map built by TeragramSearchProvider, with raw hit strings
			// under "records" and facet XML under "facets".
			Map<String, Object> resultMap = ((Map)response.getResponseObject());
			
			List<String> resultsList = (List<String>)resultMap.get("records");
			String facetXML = (String)resultMap.get("facets");

			boolean highlight = false;
			try {
				highlight = Boolean.parseBoolean(searchQuery
						.getSearchParameter("highlight"));
			} catch (Exception e) {
				highlight = false;
			}
			
			String customSearchFields = searchQuery.getSearchParameter("searchFields");

			// Every "FacetXML" occurrence is replaced, but only the first
			// "ReplaceXMLResponseToken" is.
			String records = getXMLResponse(elementName, resultsList, highlight, responseFieldList, customSearchFields);
			//Replace facetXML
			xmlTemplate = xmlTemplate.replace("FacetXML", facetXML);
			//Replace records xml content
			xmlTemplate = xmlTemplate.substring(0, xmlTemplate.indexOf("ReplaceXMLResponseToken")) + records + xmlTemplate.substring(xmlTemplate.indexOf("ReplaceXMLResponseToken") + "ReplaceXMLResponseToken".length());

		} catch (Exception e) {
			// Any failure, including a template without the records token (which makes substring
			// throw), yields an empty string instead of an exception.
			e.printStackTrace();
			xmlTemplate = "";
		}
		return xmlTemplate;
	}

	/**
	 * Wraps each record built by getSingleResultRecord in an element named elementName and
	 * concatenates them in result order.
	 */
	protected String getXMLResponse(String elementName,
			List<String> resultsList, boolean highlight, List<String> responseFieldList, String customSearchFields) {
		StringBuilder xmlString = new StringBuilder();

		for (int i = 0; i < resultsList.size(); i++) {
			StringBuilder singleRecord = getSingleResultRecord(elementName,
					resultsList.get(i), highlight, responseFieldList, customSearchFields);

			if (singleRecord != null) {
				xmlString.append("<").append(elementName).append(">");
				xmlString.append(singleRecord);
				xmlString.append("</").append(elementName).append(">");
			}

		}

		return xmlString.toString();
	}

	private StringBuilder getSingleResultRecord(String elementName,
			String info_string, boolean highlight, List<String> responseFieldList, String customSearchFields) {
		// The fields are handled in their line order, and that order matters for highlighting.
		// Only fields after the "ccd" line can be counted as matching.
		String[] field_value_strings = info_string.split("\n");

		StringBuilder singleResult = new StringBuilder();
		Set<String> matchFields = new HashSet<String>();
		String matchTextLines = null;
		List<String> queryMatchTerms = null;
		
		for (int i = 0; i < field_value_strings.length; i++) {
			// The split happens at the first "=" and trims the spaces around it, so "title = Q3 =
			// final" gives "title" and "Q3 = final". A line without "=" has one part and is
			// skipped.
			String[] field_value_pair = field_value_strings[i].split(
					"\\s*=\\s*", 2);

			// skip configured ignored fields and empty values
			if (!Arrays.asList(ignoreResultFields.split(";")).contains(field_value_pair[0]))
				if (field_value_pair.length == 2
						&& field_value_pair[1] != null
						&& field_value_pair[1].trim().length() != 0
						&& !"null".equals(field_value_pair[1])
						&& !"@@".equals(field_value_pair[1])) {
					
						// When highlighting, the ccd value, minus its first "@@", becomes the
						// matched text and the source of the terms. ccd itself is never written as
						// a field.
						if ("ccd".equals(field_value_pair[0])) {
							if(highlight){
								matchTextLines = field_value_pair[1];
								matchTextLines = matchTextLines.replaceFirst("@@", "");
								queryMatchTerms = getMatchingTextFields(matchTextLines);
							}
							continue;
						}else if(queryMatchTerms != null && highlight ){
							// Without custom search fields every field is eligible. Otherwise only
							// fields named in the "_"-separated list are, and in all cases only
							// fields that have a configured label.
							if (customSearchFields == null || "".equals(customSearchFields.trim())
									|| (customSearchFields.trim().length()>0 && Arrays.asList(customSearchFields.split("_")).contains(field_value_pair[0]) ) ) {
							for (String queryMatchTerm : queryMatchTerms) {
								if (field_value_pair[1].indexOf(queryMatchTerm) >= 0
										&& fieldLabelMap.containsKey(field_value_pair[0])) {
									matchFields.add(field_value_pair[0]);
								}

							}
							}
						}
						
						// This filter runs after match tracking, so a field can still be listed in
						// matchingfields even when it is not written out.
						if (responseFieldList != null && !responseFieldList.contains(field_value_pair[0])) {
							continue;
						}
						


						// For Atom, link becomes a self-closing element with an href attribute and
						// description becomes summary; all other fields use their own name as the
						// element.
						if ("link".equals(field_value_pair[0])
								&& "entry".equals(elementName)) {
							singleResult.append("<")
									.append(field_value_pair[0]).append(" ")
									.append("href").append("=");
							singleResult.append("\"")
									.append(EscapeChars.forXML(field_value_pair[1]))
									.append("\"");
							singleResult.append("/>");
						} else if ("description".equals(field_value_pair[0])
								&& "entry".equals(elementName)) {
							singleResult.append("<").append("summary")
									.append(">");
							singleResult.append(EscapeChars
									.forXML(field_value_pair[1]));
							singleResult.append("</").append("summary")
									.append(">");
						} else {
							singleResult.append("<")
									.append(field_value_pair[0]).append(">");
							singleResult.append(EscapeChars.forXML(field_value_pair[1]));
							singleResult.append("</")
									.append(field_value_pair[0]).append(">");
						}
					
			}

		}

		// Labels come out in HashSet order, separated by ";".
		if (queryMatchTerms != null) {
			StringBuilder matchingFields = new StringBuilder();
			for (String field : matchFields) {
				if (matchingFields.length() == 0)
					matchingFields.append(fieldLabelMap.get(field));
				else
					matchingFields.append(";").append(fieldLabelMap.get(field));
			}
			// The matchingfields and matchingtext elements are added only when a ccd line was seen
			// with highlighting on, even if no field matched.
			singleResult.append("<").append("matchingfields").append(">");
			singleResult.append(matchingFields.toString());
			singleResult.append("</").append("matchingfields").append(">");

			singleResult.append("<").append("matchingtext").append(">");
			singleResult.append(EscapeChars.forXML(matchTextLines));
			singleResult.append("</").append("matchingtext").append(">");
		}
		return singleResult;
	}

	/**
	 * get query matched terms, i.e. the text enclosed in &lt;b&gt; tags
	 */
	private static List<String> getMatchingTextFields(String matchTextLines){

		// For "x <b>cat</b> y", start is 2 and end is 8, so substring(5, 8) adds "cat". The next
		// search then begins at 8 and finds no further <b>.
		List<String> matches = new ArrayList<String>();
		
		int end = 0;
		int start = 0;
		
		while(matchTextLines.indexOf("<b>", end) >= 0){
			start = matchTextLines.indexOf("<b>", end);
			// The next search resumes at this closing tag, so the loop moves forward through the
			// text each time. A highlight cut off without its closing tag runs to the end of the text.
			end = matchTextLines.indexOf("</b>", start);
			if (end < 0)
				end = matchTextLines.length();
			matches.add(matchTextLines.substring(start + "<b>".length(), end));
		}
		
		return matches;
	}
}
