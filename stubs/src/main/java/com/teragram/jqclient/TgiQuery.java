/* Stand-in for the Teragram query: holds what the caller sets; the in-process stand-in (TgiHandle) evaluates it over the fed documents. */
package com.teragram.jqclient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TgiQuery {

	private static final Pattern TERM = Pattern.compile("(\\(NOT,\\s*)?_([^=,()\\s]+)=\"([^\"]*)\"");
	private static final Pattern INT_RANGE = Pattern.compile("_([^:,()\\s]+):\\[(-?\\d+):(-?\\d+)\\]");

	String intConstraint;
	String sessionKey;
	String indexPrefix;
	int rangeStart;
	int rangeEnd = Integer.MAX_VALUE;
	Vector<String> returnFields = new Vector<String>();
	int returnCount;
	int ranking;
	String simpleQuery;
	Vector<String> simpleFields = new Vector<String>();
	List<Vector<String>[]> requiredGroups = new ArrayList<Vector<String>[]>();
	List<Vector<String>[]> excludedGroups = new ArrayList<Vector<String>[]>();
	String booleanConstraint;
	String bsearch;

	public void clearQuery() {
		intConstraint = null;
		sessionKey = null;
		indexPrefix = null;
		rangeStart = 0;
		rangeEnd = Integer.MAX_VALUE;
		returnFields = new Vector<String>();
		returnCount = 0;
		ranking = 0;
		simpleQuery = null;
		simpleFields = new Vector<String>();
		requiredGroups.clear();
		excludedGroups.clear();
		booleanConstraint = null;
		bsearch = null;
	}

	public void setIntConstraint(String constraint) {
		intConstraint = constraint;
	}

	public void setSessionKey(String key) {
		sessionKey = key;
	}

	public void setIndexPrefix(String prefix) {
		indexPrefix = prefix;
	}

	public void setRange(int start, int end) {
		rangeStart = start;
		rangeEnd = end;
	}

	public void setBooleanReturn(Vector<String> fields, int fieldCount, int maxCount) {
		returnFields = new Vector<String>(fields.subList(0, fieldCount));
		returnCount = maxCount;
	}

	public void setRanking(int method, String parameters) {
		ranking = method;
	}

	public void addSimpleQuery(String query, Vector<String> fields, int fieldCount, String weights, int mode, int operator) {
		simpleQuery = query;
		simpleFields = new Vector<String>(fields.subList(0, fieldCount));
	}

	@SuppressWarnings("unchecked")
	public void addNormalizedBooleanTerms(Vector<String> keys, Vector<String> values, int count) {
		requiredGroups.add(new Vector[] { new Vector<String>(keys.subList(0, count)), new Vector<String>(values.subList(0, count)) });
	}

	@SuppressWarnings("unchecked")
	public void addNotNormalizedBooleanTerms(Vector<String> keys, Vector<String> values, int count) {
		excludedGroups.add(new Vector[] { new Vector<String>(keys.subList(0, count)), new Vector<String>(values.subList(0, count)) });
	}

	public void setBooleanConstraint(String constraint) {
		booleanConstraint = constraint;
	}

	public void setBsearch(String query) {
		bsearch = query;
	}

	/** True when the document meets every part of this query. */
	boolean matches(Map<String, String> doc) {
		if (simpleQuery != null) {
			for (String word : simpleQuery.toLowerCase().split("\\s+")) {
				word = word.replace("\"", "").replace("*", "");
				if (word.length() > 0 && !containsWord(doc, word)) {
					return false;
				}
			}
		}
		for (Vector<String>[] group : requiredGroups) {
			if (!anyEqual(doc, group[0], group[1])) {
				return false;
			}
		}
		for (Vector<String>[] group : excludedGroups) {
			if (anyEqual(doc, group[0], group[1])) {
				return false;
			}
		}
		return meetsTerms(doc, booleanConstraint) && meetsTerms(doc, bsearch) && meetsRanges(doc);
	}

	private boolean containsWord(Map<String, String> doc, String word) {
		for (Map.Entry<String, String> field : doc.entrySet()) {
			if ((simpleFields.isEmpty() || simpleFields.contains(field.getKey()))
					&& field.getValue() != null && field.getValue().toLowerCase().contains(word)) {
				return true;
			}
		}
		return false;
	}

	private static boolean anyEqual(Map<String, String> doc, List<String> keys, List<String> values) {
		for (int i = 0; i < keys.size(); i++) {
			if (fieldEquals(doc, keys.get(i), values.get(i))) {
				return true;
			}
		}
		return false;
	}

	/** "@@" stands for an empty value (the feed writes it for a missing owner or author). */
	private static boolean fieldEquals(Map<String, String> doc, String key, String value) {
		String actual = doc.get(key);
		if ("@@".equals(value) && (actual == null || actual.trim().length() == 0)) {
			return true;
		}
		return actual != null && actual.equalsIgnoreCase(value);
	}

	private static boolean meetsTerms(Map<String, String> doc, String expression) {
		if (expression == null) {
			return true;
		}
		Matcher m = TERM.matcher(expression);
		while (m.find()) {
			boolean equal = fieldEquals(doc, m.group(2), m.group(3));
			if (equal == (m.group(1) != null)) {
				return false;
			}
		}
		return true;
	}

	private boolean meetsRanges(Map<String, String> doc) {
		if (intConstraint == null) {
			return true;
		}
		Matcher m = INT_RANGE.matcher(intConstraint);
		while (m.find()) {
			try {
				long value = Long.parseLong(doc.get(m.group(1)).trim());
				if (value < Long.parseLong(m.group(2)) || value > Long.parseLong(m.group(3))) {
					return false;
				}
			} catch (RuntimeException e) {
				return false;
			}
		}
		return true;
	}
}
