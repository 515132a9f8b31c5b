<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the deployment tool's stylesheet: turns an extract into a deploy file listing every object of the extract. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:template match="/">
    <DeployFile>
      <xsl:for-each select="//*[@Id]">
        <Object Type="{local-name()}" Source_Id="{@Id}" Name="{@Name}"/>
      </xsl:for-each>
    </DeployFile>
  </xsl:template>
</xsl:stylesheet>
