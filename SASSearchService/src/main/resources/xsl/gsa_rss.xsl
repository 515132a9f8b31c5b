<?xml version="1.0" encoding="UTF-8"?>
<!-- OpenSearch RSS 2.0 view of a search appliance answer (GSA results XML: GSP with Q and RES/R results). Bundle keys
     (default.localized.parameters) are replaced by their text afterwards. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:opensearch="http://a9.com/-/spec/opensearch/1.1/">
  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/GSP">
    <rss version="2.0">
      <channel>
        <title>opensearch.title.txt: <xsl:value-of select="Q"/></title>
        <link>search?sourceIndex=gsaIndex&amp;query=<xsl:value-of select="Q"/></link>
        <description>opensearch.description.txt</description>
        <opensearch:totalResults><xsl:value-of select="count(RES/R)"/></opensearch:totalResults>
        <opensearch:Query role="request" searchTerms="{Q}"/>
        <xsl:for-each select="RES/R">
          <item>
            <title><xsl:value-of select="T"/></title>
            <link><xsl:value-of select="U"/></link>
            <description><xsl:value-of select="S"/></description>
            <category><xsl:value-of select="MT[@N = 'type']/@V"/></category>
            <guid><xsl:value-of select="U"/></guid>
          </item>
        </xsl:for-each>
      </channel>
    </rss>
  </xsl:template>
</xsl:stylesheet>
