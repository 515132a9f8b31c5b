<?xml version="1.0" encoding="UTF-8"?>
<!-- OpenSearch Atom view of a search appliance answer (GSA results XML: GSP with Q and RES/R results, FS date as
     yyyy-mm-dd). Bundle keys (default.localized.parameters) are replaced by their text afterwards. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/2005/Atom"
                xmlns:opensearch="http://a9.com/-/spec/opensearch/1.1/">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/GSP">
    <feed>
      <title>opensearch.title.txt: <xsl:value-of select="Q"/></title>
      <subtitle>opensearch.description.txt</subtitle>
      <id>search?sourceIndex=gsaIndex&amp;format=atom&amp;query=<xsl:value-of select="Q"/></id>
      <link rel="self" href="search?sourceIndex=gsaIndex&amp;format=atom&amp;query={Q}"/>
      <xsl:for-each select="RES/R/FS[@NAME = 'date']">
        <xsl:sort select="@VALUE" order="descending"/>
        <xsl:if test="position() = 1"><updated><xsl:value-of select="@VALUE"/>T00:00:00Z</updated></xsl:if>
      </xsl:for-each>
      <opensearch:totalResults><xsl:value-of select="count(RES/R)"/></opensearch:totalResults>
      <opensearch:Query role="request" searchTerms="{Q}"/>
      <xsl:for-each select="RES/R">
        <entry>
          <title><xsl:value-of select="T"/></title>
          <id><xsl:value-of select="U"/></id>
          <link href="{U}"/>
          <xsl:if test="FS[@NAME = 'date']">
            <updated><xsl:value-of select="FS[@NAME = 'date']/@VALUE"/>T00:00:00Z</updated>
          </xsl:if>
          <summary><xsl:value-of select="S"/></summary>
          <category term="{MT[@N = 'type']/@V}"/>
        </entry>
      </xsl:for-each>
    </feed>
  </xsl:template>
</xsl:stylesheet>
