/*
 * Checks where InformationMapFactory saves a map and what path it returns. A map built from a
 * table goes into the table's own folder, named after the table with "_Map" added. A map built
 * from a cube goes into the user's Generated Information Maps folder, named after the cube with an
 * underscore and a number added.
 */
package com.ralnoro.searchsas.metadata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.webapp.ServicesFacade;

/** InformationMapFactory (no caller yet) saves a map made from a table or a cube and answers its path. */
public class InformationMapFactoryTest {

	/**
	 * Opens a new remote session for a newly made user, so the two tests share no session.
	 */
	private static SessionContextInterface session() throws Exception {
		return ServicesFacade.getRemoteSessionService().newSessionContext(
				ServicesFacade.getRemoteUserService().newUser("sasdemo", "Orion123", "DefaultAuth"));
	}

	@Test
	public void mapFromATableIsSavedBesideTheTable() throws Exception {
		assertEquals("SBIP://Foundation/Marketing/CAMPAIGNS_Map(InformationMap)",
				InformationMapFactory.createInformationMapFromTable(session(), "SBIP://Foundation/Marketing/CAMPAIGNS(Table)"));
	}

	@Test
	public void mapFromACubeIsSavedInTheUsersGeneratedMaps() throws Exception {
		assertEquals("SBIP://Foundation/Users/sasdemo/My Folder/Generated Information Maps/PlanningCube_1705312800000(InformationMap)",
				InformationMapFactory.createInformationMapFromCube(session(), "OLAP Server/PlanningCube"));
	}
}
