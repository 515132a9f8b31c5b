/*
 * Runs one index feed as the configured search user. runFeeder sets an authentication built from
 * the injected credentials in the current thread's SecurityContextHolder, then calls
 * indexSASContent with false and the same credentials. Both setters must have run before
 * runFeeder, because it reads the two fields directly.
 */
package com.ralnoro.svcs.search.index;

import com.ralnoro.svcs.search.client.ConcurrentIndexerRunningException;
import com.ralnoro.svcs.search.client.IndexServiceException;
import com.ralnoro.svcs.search.client.SearchUserCredentials;
import com.ralnoro.svcs.search.impl.SearchIndexServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
public class SearchIndexFeederScheduledTask {
	
	private SearchUserCredentials searchUserCredentials;
	
	private SearchIndexServiceImpl searchIndexService;
	
	@Autowired
	@Qualifier("searchUserCredentials")
	public void setSearchUserCredentials(SearchUserCredentials credentials) {
		this.searchUserCredentials = credentials;
	}
	
	@Autowired
	public void setSearchIndexService(SearchIndexServiceImpl indexService) {
		this.searchIndexService = indexService;
	}
	
	public SearchUserCredentials getSearchUserCredentials() {
		return this.searchUserCredentials;
	}
	
	public SearchIndexServiceImpl getSearchIndexService() {
		return this.searchIndexService;
	}
	
	public void runFeeder() {
		
		try {
			// The three-argument token with an authority list is created already authenticated. It
			// must be in the security context before the index call so that the call runs as this
			// user.
			SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(searchUserCredentials.getUsername(), searchUserCredentials.getPassword(), AuthorityUtils.createAuthorityList("META: Unrestricted Users Role")));
			// It passes false together with the credentials, whereas the REST endpoint calls the
			// one-argument form with true.
			this.searchIndexService.indexSASContent(false, searchUserCredentials);
		} catch (ConcurrentIndexerRunningException e) {
			
		} catch (IndexServiceException e) {
			
		}
	}

}
