<?xml version="1.0" encoding="UTF-8"?>
<!-- SRU 1.1 searchRetrieve response (Dublin Core records) of a metadata search answer (<Multiple_Requests> of
     GetMetadataObjects whose first Options hold the SearchParameters of webSearchParameters.template). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:srw="http://www.loc.gov/zing/srw/" xmlns:dc="http://purl.org/dc/elements/1.1/"
                xmlns:srw_dc="info:srw/schema/1/dc-schema">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:variable name="parameters" select="(//SearchParameters)[1]"/>
  <xsl:variable name="objects" select="//Objects/*"/>

  <xsl:template match="/">
    <srw:searchRetrieveResponse>
      <srw:version>1.1</srw:version>
      <srw:numberOfRecords><xsl:value-of select="count($objects)"/></srw:numberOfRecords>
      <xsl:if test="$objects">
        <srw:records>
          <xsl:for-each select="$objects">
            <xsl:sort select="@Name"/>
            <srw:record>
              <srw:recordSchema>info:srw/schema/1/dc-v1.1</srw:recordSchema>
              <srw:recordPacking>xml</srw:recordPacking>
              <srw:recordData>
                <srw_dc:dc>
                  <dc:title><xsl:value-of select="@Name"/></dc:title>
                  <dc:description><xsl:value-of select="@Desc"/></dc:description>
                  <dc:type><xsl:value-of select="local-name()"/></dc:type>
                  <dc:identifier><xsl:call-template name="link"/></dc:identifier>
                </srw_dc:dc>
              </srw:recordData>
              <srw:recordPosition><xsl:value-of select="position()"/></srw:recordPosition>
            </srw:record>
          </xsl:for-each>
        </srw:records>
      </xsl:if>
      <srw:echoedSearchRetrieveRequest>
        <srw:version>1.1</srw:version>
        <srw:query><xsl:value-of select="$parameters/@Query"/></srw:query>
      </srw:echoedSearchRetrieveRequest>
    </srw:searchRetrieveResponse>
  </xsl:template>

  <!-- The search redirector address that opens the object: its SBIP path from the folder chain. -->
  <xsl:template name="link">
    <xsl:variable name="folders"><xsl:apply-templates select="Trees/Tree" mode="path"/></xsl:variable>
    <xsl:call-template name="spaces">
      <xsl:with-param name="text" select="concat($parameters/@SearchURL, '/SearchRedirector?openType=', local-name(),
          '&amp;SBIPURL=SBIP://', $parameters/@Repository, $folders, '/', @Name, '(', local-name(), ')')"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template match="Tree" mode="path">
    <xsl:apply-templates select="ParentTree/Tree" mode="path"/>
    <xsl:text>/</xsl:text>
    <xsl:value-of select="@Name"/>
  </xsl:template>

  <xsl:template name="spaces">
    <xsl:param name="text"/>
    <xsl:choose>
      <xsl:when test="contains($text, ' ')">
        <xsl:value-of select="substring-before($text, ' ')"/>%20<xsl:call-template name="spaces">
          <xsl:with-param name="text" select="substring-after($text, ' ')"/>
        </xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$text"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
