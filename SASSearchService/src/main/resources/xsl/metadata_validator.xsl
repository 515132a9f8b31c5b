<?xml version="1.0" encoding="UTF-8"?>
<!-- Validator of a metadata search answer: prints something when any request found an object. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/">
    <xsl:if test="//Objects/*">found</xsl:if>
  </xsl:template>
</xsl:stylesheet>
