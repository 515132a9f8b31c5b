<?xml version="1.0" encoding="UTF-8"?>
<!-- Feeder view (searchClient=feeder): one RSS item per object of the metadata answer, with the fields FeederSearchView
     reads (the feeder.reports.*.xpath keys select items by sastype): saspath (folder path and name, as the content map
     keys it), sasid (the Id; for a visual exploration Id/metadata type), guid (the Id, for comments), metadataupdated
     (when the object has it), prompts (of a stored process). FeederSearchView then adds data items, chart types, comments
     and dates. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <rss version="2.0">
      <channel>
        <title>opensearch.title.txt</title>
        <link><xsl:value-of select="$parameters/@SearchURL"/></link>
        <description>opensearch.description.txt</description>
        <xsl:for-each select="$objects">
          <xsl:variable name="type"><xsl:call-template name="type"/></xsl:variable>
          <item>
            <title><xsl:value-of select="@Name"/></title>
            <link><xsl:call-template name="link"><xsl:with-param name="type" select="$type"/></xsl:call-template></link>
            <description><xsl:value-of select="@Desc"/></description>
            <xsl:apply-templates select="Prompts[TextStore]"/>
            <sastype><xsl:value-of select="$type"/></sastype>
            <saspath><xsl:call-template name="saspath"/></saspath>
            <xsl:if test="string(@MetadataUpdated)">
              <metadataupdated><xsl:value-of select="@MetadataUpdated"/></metadataupdated>
            </xsl:if>
            <sasid><xsl:call-template name="sasid"/></sasid>
            <guid isPermaLink="false"><xsl:value-of select="@Id"/></guid>
          </item>
        </xsl:for-each>
      </channel>
    </rss>
  </xsl:template>

  <xsl:variable name="parameters" select="(//SearchParameters)[1]"/>
  <xsl:variable name="objects" select="//Objects/*"/>

  <!-- A stored process's prompt groups (Prompts/TextStore StoredText), escaped and joined by ~~~: FeederSearchView
       turns them into promptlabels, promptdesc and promptkeywords. -->
  <xsl:template match="Prompts">
    <prompts><xsl:for-each select="TextStore"><xsl:if test="position() &gt; 1">~~~</xsl:if><xsl:value-of
        select="@StoredText"/></xsl:for-each></prompts>
  </xsl:template>

  <!-- The public type: PublicType, else the metadata type. -->
  <xsl:template name="type">
    <xsl:choose>
      <xsl:when test="string(@PublicType)"><xsl:value-of select="@PublicType"/></xsl:when>
      <xsl:otherwise><xsl:value-of select="local-name()"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template name="saspath">
    <xsl:apply-templates select="Trees/Tree" mode="path"/>/<xsl:value-of select="@Name"/>
  </xsl:template>

  <xsl:template match="Tree" mode="path">
    <xsl:apply-templates select="ParentTree/Tree" mode="path"/>/<xsl:value-of select="@Name"/>
  </xsl:template>

  <xsl:template name="sasid">
    <xsl:value-of select="@Id"/>
    <xsl:if test="@PublicType = 'VisualExploration'">/<xsl:value-of select="local-name()"/></xsl:if>
  </xsl:template>

  <!-- The search redirector address that opens the object (2G reports open as Report2G). -->
  <xsl:template name="link">
    <xsl:param name="type"/>
    <xsl:variable name="path"><xsl:call-template name="saspath"/></xsl:variable>
    <xsl:variable name="openType">
      <xsl:choose>
        <xsl:when test="$type = 'Report.BI'">Report2G</xsl:when>
        <xsl:otherwise><xsl:value-of select="$type"/></xsl:otherwise>
      </xsl:choose>
    </xsl:variable>
    <xsl:call-template name="spaces">
      <xsl:with-param name="text" select="concat($parameters/@SearchURL, '/SearchRedirector?openType=', $openType,
          '&amp;SBIPURL=SBIP://', $parameters/@Repository, $path, '(', local-name(), ')')"/>
    </xsl:call-template>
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
