<?xml version="1.0" encoding="UTF-8"?>
<!-- OpenSearch Atom view of a metadata search answer (<Multiple_Requests> of GetMetadataObjects whose first
     Options hold the SearchParameters of webSearchParameters.template). Bundle keys (default.localized.parameters)
     are replaced by their text afterwards. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/2005/Atom"
                xmlns:opensearch="http://a9.com/-/spec/opensearch/1.1/">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:variable name="parameters" select="(//SearchParameters)[1]"/>
  <xsl:variable name="objects" select="//Objects/*"/>
  <xsl:variable name="months" select="'JanFebMarAprMayJunJulAugSepOctNovDec'"/>

  <xsl:template match="/">
    <feed>
      <title>opensearch.title.txt: <xsl:value-of select="$parameters/@Query"/></title>
      <subtitle>opensearch.description.txt</subtitle>
      <xsl:variable name="self">
        <xsl:call-template name="spaces">
          <xsl:with-param name="text"
              select="concat($parameters/@SearchURL, '/search?format=atom&amp;query=', $parameters/@Query)"/>
        </xsl:call-template>
      </xsl:variable>
      <id><xsl:value-of select="$self"/></id>
      <link rel="self" href="{$self}"/>
      <xsl:for-each select="$objects">
        <xsl:sort select="concat(substring(@MetadataUpdated, 6, 4),
            format-number(string-length(substring-before($months, substring(@MetadataUpdated, 3, 3))) div 3 + 1, '00'),
            substring(@MetadataUpdated, 1, 2), substring(@MetadataUpdated, 11))" order="descending"/>
        <xsl:if test="position() = 1">
          <updated><xsl:call-template name="updated"/></updated>
        </xsl:if>
      </xsl:for-each>
      <opensearch:totalResults><xsl:value-of select="count($objects)"/></opensearch:totalResults>
      <opensearch:Query role="request" searchTerms="{$parameters/@Query}"/>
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
