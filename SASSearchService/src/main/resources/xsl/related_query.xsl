<?xml version="1.0" encoding="UTF-8"?>
<!-- Related search: turns the answer of the first request into the second request, which asks each type again for
     the objects held by the folders (Trees) of the objects found first. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" omit-xml-declaration="yes"/>
  <xsl:variable name="folders" select="//Objects/*/Trees/Tree/@Id"/>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="Objects">
    <Objects/>
  </xsl:template>
  <xsl:template match="XMLSelect/@search">
    <xsl:attribute name="search">
      <xsl:value-of select="ancestor::GetMetadataObjects/Type"/>
      <xsl:text>[Trees/Tree[@Id = ''</xsl:text>
      <xsl:for-each select="$folders"> or @Id = '<xsl:value-of select="."/>'</xsl:for-each>
      <xsl:text>]]</xsl:text>
    </xsl:attribute>
  </xsl:template>
</xsl:stylesheet>
