<?xml version="1.0" encoding="UTF-8"?>
<!-- Google OneBox results of a metadata search answer (<Multiple_Requests> of GetMetadataObjects whose first Options
     hold the SearchParameters of webSearchParameters.template). Bundle keys (default.localized.parameters) are
     replaced by their text afterwards. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
  <xsl:variable name="parameters" select="(//SearchParameters)[1]"/>
  <xsl:variable name="objects" select="//Objects/*"/>

  <xsl:template match="/">
    <OneBoxResults>
      <resultCode>success</resultCode>
      <provider>opensearch.description.txt</provider>
      <searchTerm><xsl:value-of select="$parameters/@Query"/></searchTerm>
      <totalResults><xsl:value-of select="count($objects)"/></totalResults>
      <xsl:variable name="more">
        <xsl:call-template name="spaces">
          <xsl:with-param name="text" select="concat($parameters/@SearchURL, '/search?query=', $parameters/@Query)"/>
        </xsl:call-template>
      </xsl:variable>
      <urlForMoreResults><xsl:value-of select="$more"/></urlForMoreResults>
      <title>
        <urlText>opensearch.title.txt: <xsl:value-of select="$parameters/@Query"/></urlText>
        <urlLink><xsl:value-of select="$more"/></urlLink>
      </title>
      <xsl:for-each select="$objects">
        <xsl:sort select="@Name"/>
        <MODULE_RESULT>
          <U><xsl:call-template name="link"/></U>
          <Title><xsl:value-of select="@Name"/></Title>
          <Field name="description"><xsl:value-of select="@Desc"/></Field>
          <Field name="type"><xsl:value-of select="local-name()"/></Field>
        </MODULE_RESULT>
      </xsl:for-each>
    </OneBoxResults>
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
