package com.ralnoro.svcs.search.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * SearchIndexStatus POJO class implements Serializable interface to provide 
 * the index status
 *
 */
@XmlRootElement
public class SearchIndexStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All three values are plain Strings, so the timestamp and counts hold whatever text the
	 * setter received. Nothing here parses them.
	 */
	private String lastFeedTimestamp;
	private String totalFeedPushedCount;
	private String recordCountInLastFeed;
	
	/**
	 * No-argument constructor lets JAXB create the object before filling the fields. Every field
	 * stays null until it is set.
	 */
	public SearchIndexStatus() {
	}
	
	/**
	 * returns the last feed timestamp
	 * @return the lastFeedTimestamp
	 */
	public String getLastFeedTimestamp() {
		return lastFeedTimestamp;
	}

	/**
	 * sets the last feed timestamp
	 * @param lastFeedTimestamp the lastFeedTimestamp to set
	 */
	public void setLastFeedTimestamp(String lastFeedTimestamp) {
		this.lastFeedTimestamp = lastFeedTimestamp;
	}

	/**
	 * returns the total feeds pushed count
	 * @return the totalFeedPushedCount
	 */
	public String getTotalFeedPushedCount() {
		return totalFeedPushedCount;
	}

	/**
	 * sets the total feeds pushed count
	 * @param totalFeedPushedCount the totalFeedPushedCount to set
	 */
	public void setTotalFeedPushedCount(String totalFeedPushedCount) {
		this.totalFeedPushedCount = totalFeedPushedCount;
	}

	/**
	 * returns the record count in last feed
	 * @return the recordCountInLastFeed
	 */
	public String getRecordCountInLastFeed() {
		return recordCountInLastFeed;
	}

	/**
	 * sets the record count in last feed
	 * @param recordCountInLastFeed the recordCountInLastFeed to set
	 */
	public void setRecordCountInLastFeed(String recordCountInLastFeed) {
		this.recordCountInLastFeed = recordCountInLastFeed;
	}
}
