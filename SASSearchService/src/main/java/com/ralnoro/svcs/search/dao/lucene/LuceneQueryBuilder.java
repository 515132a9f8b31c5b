package com.ralnoro.svcs.search.dao.lucene;

import com.ralnoro.svcs.content.search.client.InvalidQueryException;
import com.ralnoro.svcs.search.client.SearchRequest;
import com.ralnoro.svcs.search.util.SearchServiceConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.Version;

/**
 * 
 *LuceneQueryBuilder class process search requests and builds the appropriate query to be formed or requested from Lucene Index.
 * 
 */
public class LuceneQueryBuilder {

	static Logger logger = Logger.getLogger(LuceneQueryBuilder.class);

	/**
	 * Get the query object based on the search request data.
	 * 
	 * @param searchRequestData
	 * @return the combined Lucene query
	 * @throws Exception
	 *             InvalidQueryException when the query cannot be built
	 */
	public static Query getQuery(SearchRequest searchRequestData)
			throws Exception {

		// The range clauses and the parsed query are all MUST, so a hit has to satisfy every one.
		BooleanQuery booleanQuery = new BooleanQuery();

		try {
			/* Build Numeric Range Constraints within the Lucene Query */
			setNumberRangeConstraints(searchRequestData, booleanQuery);

			StringBuilder queryString = new StringBuilder();
			StringBuilder requiredFieldsQueryString = prepareRequiredFieldsQueryString(searchRequestData);
			StringBuilder excludeFieldsQueryString = prepareExcludeFieldsQueryString(searchRequestData);
			// The user query is wrapped in +( ) so it stays required next to the other clauses.
			// For example, "foo bar" with sastype=report gives +(foo bar) +(_sastype:"report" ).
			queryString.append("+(").append(searchRequestData.getQuery())
					.append(") ");
			queryString.append(requiredFieldsQueryString).append(
					excludeFieldsQueryString);

			Analyzer analyzer = new StandardAnalyzer(Version.LUCENE_30);
			PerFieldAnalyzerWrapper analyzerWrapper = new PerFieldAnalyzerWrapper(
					analyzer);
			List<String> fieldNames = searchRequestData.getRequiredFieldNames();
			if (fieldNames != null && fieldNames != null) {
				for (String fieldName : fieldNames) {
					analyzerWrapper.addAnalyzer(
							"_" + fieldName,
							new KeywordAnalyzer());
				}
			}
			// the excluded clauses query the same exact-value "_" fields
			List<String> excludeFieldNames = searchRequestData.getExcludeFieldNames();
			if (excludeFieldNames != null) {
				for (String fieldName : excludeFieldNames) {
					analyzerWrapper.addAnalyzer(
							"_" + fieldName,
							new KeywordAnalyzer());
				}
			}
			QueryParser queryParser = null;
			if (searchRequestData.getSearchFields() != null
					&& searchRequestData.getSearchFields().length > 0) {
				BooleanClause.Occur[] occur = new BooleanClause.Occur[searchRequestData
						.getSearchFields().length];
				for (int i = 0; i < searchRequestData.getSearchFields().length; i++) {
					occur[i] = BooleanClause.Occur.SHOULD;
				}
				// With search fields, unqualified terms are matched against each of them.
				// Otherwise they go to FULLTEXT, which holds a copy of every indexed attribute.
				queryParser = new MultiFieldQueryParser(Version.LUCENE_30,
						searchRequestData.getSearchFields(), analyzerWrapper);
			} else {
				queryParser = new QueryParser(Version.LUCENE_30,
						SearchServiceConstants.FULLTEXT_SEARCH_FIELD, analyzerWrapper);
			}

			// Lets terms such as *port parse.
			queryParser.setAllowLeadingWildcard(true);

			Query analyzerWrapperQuery = queryParser.parse(queryString
					.toString());

			booleanQuery.add(analyzerWrapperQuery, BooleanClause.Occur.MUST);

		} catch (Exception e) {
			logger.error("Query could not be built for Lucene due to invalid query data",
					e);
			// Every failure, including parse errors and mismatched range lists, reaches the caller
			// as InvalidQueryException.
			throw new InvalidQueryException(e);
		}

		return booleanQuery;
	}

	/**
	 * sets numeric range restrictions with the Search Request passed to the
	 * Lucene Query
	 * 
	 * @param booleanQuery
	 */
	private static void setNumberRangeConstraints(
			SearchRequest searchRequestData, BooleanQuery booleanQuery) {
		List<String> rangeFieldName = searchRequestData.getRangeFieldName();
		List<Long> startRange = searchRequestData.getStartRange();
		List<Long> endRange = searchRequestData.getEndRange();

		// startRange and endRange must have at least as many entries as rangeFieldName. Both
		// bounds are inclusive, and date fields are stored in seconds.
		if (rangeFieldName != null && rangeFieldName.size() > 0) {

			for (int i = 0; i < rangeFieldName.size(); i++) {

				NumericRangeQuery<Long> newLongRange = NumericRangeQuery
						.newLongRange(rangeFieldName.get(i), startRange.get(i),
								endRange.get(i), true, true);
				booleanQuery.add(newLongRange, BooleanClause.Occur.MUST);
			}
		}

	}

	/**
	 * Building the string query for the excluded values
	 * 
	 * @param searchRequestData
	 * @return StringBuilder
	 */
	private static StringBuilder prepareExcludeFieldsQueryString(
			SearchRequest searchRequestData) {
		List<String> fieldNames = searchRequestData.getExcludeFieldNames();
		List<String> fieldValues = searchRequestData.getExcludeFieldValues();
		StringBuilder queryString = new StringBuilder();
		if (fieldNames != null && fieldNames.size() > 0) {
			// Each pair becomes -_field:"value" and removes hits with that exact value.
			// fieldValues must be at least as long as fieldNames.
			for (int i = 0; i < fieldNames.size(); i++) {
				queryString.append("-")
						.append("_")
						.append(fieldNames.get(i)).append(":").append("\"")
						.append(escapeValue(fieldValues.get(i))).append("\" ");
			}
		}
		return queryString;
	}

	/**
	 * Building the string query for the required fields and its corresponding
	 * values
	 * 
	 * @param searchRequestData
	 * @return StringBuilder
	 */
	private static StringBuilder prepareRequiredFieldsQueryString(
			SearchRequest searchRequestData) {
		List<String> fieldNames = searchRequestData.getRequiredFieldNames();
		List<String> fieldValues = searchRequestData.getRequiredFieldValues();
		// Values are grouped per field, so values of one field are ORed and different fields are
		// ANDed. For example, sastype a, sastype b and sasowner c give +(_sastype:"a" _sastype:"b"
		// ) +(_sasowner:"c" ). HashMap order changes only the text, not the meaning.
		Map<String, List<String>> categorizedData = new HashMap<String, List<String>>();
		if (fieldNames != null && fieldNames.size() > 0) {
			for (int i = 0; i < fieldNames.size(); i++) {
				List<String> valueList = categorizedData
						.get("_"
								+ fieldNames.get(i));
				if (valueList == null) {
					valueList = new ArrayList<String>();
				}
				valueList.add(fieldValues.get(i));
				categorizedData.put("_"
						+ fieldNames.get(i), valueList);
			}
		}
		return createRequiredFieldString(categorizedData);

	}

	/**
	 * Create the required field string based on the categorized data
	 * 
	 * @param categorizedData
	 * @return StringBuilder
	 */
	private static StringBuilder createRequiredFieldString(
			Map<String, List<String>> categorizedData) {
		StringBuilder queryString = new StringBuilder();
		Set<Map.Entry<String, List<String>>> dataSet = categorizedData.entrySet();
		Iterator<Map.Entry<String, List<String>>> iterator = dataSet.iterator();
		Map.Entry<String, List<String>> entry;
		StringBuilder subQueryString = null;
		while (iterator.hasNext()) {
			entry = iterator.next();
			subQueryString = new StringBuilder();
			List<String> valueList = entry.getValue();

			for (String value : valueList) {
				subQueryString.append(entry.getKey()).append(":").append("\"")
						.append(escapeValue(value)).append("\" ");
			}
			if (subQueryString.length() > 0) {
				queryString.append("+(").append(subQueryString).append(")")
						.append(" ");
			}
		}

		return queryString;
	}

	/**
	 * Escapes query syntax characters so a value stays inside its phrase
	 * 
	 * @param value
	 * @return the escaped value, or the value itself when null
	 */
	private static String escapeValue(String value) {
		// Escaping keeps quotes and colons inside the phrase. A null value is returned as is and
		// appended as the text "null".
		return value == null ? value : QueryParser.escape(value);
	}

}
