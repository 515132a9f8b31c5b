/* Stand-in for the Teragram query server connection: answers queries in process over the documents fed to standin.TeragramIndex,
   keeping those the authorization provider lets the query's session see; pages and facets count only those. */
package com.teragram.jqclient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import standin.TeragramIndex;

/**
 * Checks only the first server, and only for a null host; the keep-connection, timeout and
 * encoding settings are stored but unused. The page keeps authorized hits rangeStart to rangeEnd
 * inclusive. Facets tally each return field over all authorized hits, with blank values counted as
 * "@@", ranked by count with ties in first-seen order, and cut to returnCount when it is positive.
 */
public class TgiHandle {

	private final List<String> servers = new ArrayList<String>();
	private int keepConnection;
	private int timeout;
	private String encoding;

	public void addServer(String host, int port) {
		servers.add(host + ":" + port);
	}

	public void setKeepConnection(int keep) {
		keepConnection = keep;
	}

	public void setTimeout(int millis) {
		timeout = millis;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public TgiQueryResult query(TgiQuery q) throws TgiException {
		if (servers.isEmpty() || servers.get(0).startsWith("null:")) {
			throw new TgiException("No query server set");
		}
		List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
		for (Map<String, String> doc : TeragramIndex.documents()) {
			if (q.matches(doc)) {
				hits.add(doc);
			}
		}
		try {
			hits = TeragramIndex.authorized(hits, q.sessionKey);
		} catch (IOException e) {
			throw new TgiException("The authorization provider did not answer: " + e.getMessage());
		}
		List<String> infos = new ArrayList<String>();
		for (int i = Math.max(q.rangeStart, 0); i <= q.rangeEnd && i < hits.size(); i++) {
			StringBuilder info = new StringBuilder();
			for (Map.Entry<String, String> field : hits.get(i).entrySet()) {
				info.append(field.getKey()).append(" = ").append(field.getValue().replace('\n', ' ')).append('\n');
			}
			infos.add(info.toString());
		}
		Map<String, Vector<String>> terms = new HashMap<String, Vector<String>>();
		Map<String, Vector<Integer>> counts = new HashMap<String, Vector<Integer>>();
		for (String field : q.returnFields) {
			final Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
			for (Map<String, String> doc : hits) {
				String value = doc.get(field);
				value = (value == null || value.trim().length() == 0) ? "@@" : value;
				tally.put(value, tally.containsKey(value) ? tally.get(value) + 1 : 1);
			}
			List<String> ranked = new ArrayList<String>(tally.keySet());
			Collections.sort(ranked, new Comparator<String>() {
				public int compare(String a, String b) {
					return tally.get(b) - tally.get(a);
				}
			});
			if (q.returnCount > 0 && ranked.size() > q.returnCount) {
				ranked = ranked.subList(0, q.returnCount);
			}
			Vector<String> fieldTerms = new Vector<String>(ranked);
			Vector<Integer> fieldCounts = new Vector<Integer>();
			for (String value : ranked) {
				fieldCounts.add(tally.get(value));
			}
			terms.put(field, fieldTerms);
			counts.put(field, fieldCounts);
		}
		return new TgiQueryResult(infos, terms, counts);
	}
}
