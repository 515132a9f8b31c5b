package com.ralnoro.svcs.search.dao;

import com.ralnoro.svcs.search.client.IndexServiceException;

import java.util.List;
import java.util.Map;

public interface SearchIndexServiceDao
{
    void addContentObject(List<Map<String,Object>> resultObjectList) throws IndexServiceException;
    
    void updateContentObjects(List<Map<String,Object>> resultObjectList) throws IndexServiceException;
    
    void deleteContentObject(List<Map<String,Object>> contentObjectList) throws IndexServiceException;
}
