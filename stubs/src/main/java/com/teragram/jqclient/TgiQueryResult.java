/* Stand-in for the Teragram query result: the matching documents of the page as "field = value" lines, and the facet terms with their counts. */
package com.teragram.jqclient;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TgiQueryResult {

	private final List<String> infos;
	private final Map<String, Vector<String>> terms;
	private final Map<String, Vector<Integer>> counts;

	TgiQueryResult(List<String> infos, Map<String, Vector<String>> terms, Map<String, Vector<Integer>> counts) {
		this.infos = infos;
		this.terms = terms;
		this.counts = counts;
	}

	public int getNbResults() {
		return infos.size();
	}

	public String getInfo(int i) {
		return infos.get(i);
	}

	public Vector getRankedBterms(String field) {
		Vector<String> v = terms.get(field);
		return v == null ? new Vector<String>() : v;
	}

	public Vector getRankedBtermCounts(String field) {
		Vector<Integer> v = counts.get(field);
		return v == null ? new Vector<Integer>() : v;
	}
}
