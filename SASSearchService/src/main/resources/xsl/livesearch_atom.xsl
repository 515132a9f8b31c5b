<?xml version="1.0" encoding="UTF-8"?>
<!-- Live search Atom view (LiveSearchDao): the <Multiple_Requests> answers of the live requests; the first
     Options hold the SearchParameters of webSearchParameters.template. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/2005/Atom"
                xmlns:opensearch="http://a9.com/-/spec/opensearch/1.1/">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:variable name="months" select="'JanFebMarAprMayJunJulAugSepOctNovDec'"/>

  <xsl:template match="/">
    <feed>
      <title>Live search: <xsl:value-of select="$parameters/@Query"/></title>
      <xsl:variable name="self"><xsl:call-template name="self"/></xsl:variable>
      <id><xsl:value-of select="$self"/></id>
      <link rel="self" href="{$self}"/>
      <opensearch:totalResults><xsl:value-of select="count($objects)"/></opensearch:totalResults>
      <xsl:for-each select="$objects">
        <xsl:sort select="@Name"/>
        <xsl:variable name="link"><xsl:call-template name="link"/></xsl:variable>
        <entry>
          <title><xsl:value-of select="@Name"/></title>
          <id><xsl:value-of select="$link"/></id>
          <link href="{$link}"/>
          <updated><xsl:call-template name="updated"/></updated>
          <summary><xsl:value-of select="@Desc"/></summary>
          <category term="{local-name()}"/>
        </entry>
      </xsl:for-each>
    </feed>
  </xsl:template>

  <!-- MetadataUpdated (ddMMMyyyy:HH:mm:ss) as an Atom date. -->
  <xsl:template name="updated">
    <xsl:variable name="date" select="@MetadataUpdated"/>
    <xsl:value-of select="concat(substring($date, 6, 4), '-',
        format-number(string-length(substring-before($months, substring($date, 3, 3))) div 3 + 1, '00'), '-',
        substring($date, 1, 2), 'T', substring($date, 11), 'Z')"/>
  </xsl:template>

  <xsl:variable name="parameters" select="(//SearchParameters)[1]"/>
  <xsl:variable name="objects" select="//Objects/*"/>

  <!-- This live search's own address. -->
  <xsl:template name="self">
    <xsl:call-template name="spaces">
      <xsl:with-param name="text" select="concat($parameters/@SearchURL, '/rest/liveSearch?format=atom&amp;query=', $parameters/@Query)"/>
    </xsl:call-template>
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
