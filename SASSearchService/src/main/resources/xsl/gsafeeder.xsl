<?xml version="1.0" encoding="UTF-8"?>
<!-- GSA feed view (searchClient=gsafeeder): a gsafeed document (dtd/gsafeed.dtd) with one record per object of the
     metadata answer; its metadata holds a meta element per field (the names of the feeder view's item fields; the
     gsafeeder.reports.*.xpath keys select records by their sastype meta). GSAFeederSearchView then adds data items,
     chart types, comments and dates as more meta elements. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8" indent="yes" doctype-public="-//Google//DTD GSA Feeds//EN"
              doctype-system="gsafeed.dtd"/>

  <xsl:template match="/">
    <gsafeed>
      <header>
        <datasource>sassearch</datasource>
        <feedtype>metadata-and-url</feedtype>
      </header>
      <group>
        <xsl:for-each select="$objects">
          <xsl:variable name="type"><xsl:call-template name="type"/></xsl:variable>
          <record mimetype="text/html">
            <xsl:attribute name="url">
              <xsl:call-template name="link"><xsl:with-param name="type" select="$type"/></xsl:call-template>
            </xsl:attribute>
            <metadata>
              <meta name="title" content="{@Name}"/>
              <meta name="description" content="{@Desc}"/>
              <xsl:apply-templates select="Prompts[TextStore]"/>
              <meta name="sastype" content="{$type}"/>
              <meta name="saspath"><xsl:attribute name="content"><xsl:call-template name="saspath"/></xsl:attribute></meta>
              <xsl:if test="string(@MetadataUpdated)">
                <meta name="metadataupdated" content="{@MetadataUpdated}"/>
              </xsl:if>
              <meta name="sasid"><xsl:attribute name="content"><xsl:call-template name="sasid"/></xsl:attribute></meta>
              <meta name="guid" content="{@Id}"/>
            </metadata>
          </record>
        </xsl:for-each>
      </group>
    </gsafeed>
  </xsl:template>

  <xsl:variable name="parameters" select="(//SearchParameters)[1]"/>
  <xsl:variable name="objects" select="//Objects/*"/>

  <!-- A stored process's prompt groups (Prompts/TextStore StoredText), escaped and joined by ~~~: FeederSearchView
       turns them into promptlabels, promptdesc and promptkeywords elements, GSAFeederSearchView into meta. -->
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
