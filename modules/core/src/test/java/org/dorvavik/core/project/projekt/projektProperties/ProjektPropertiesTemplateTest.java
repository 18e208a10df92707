/*
 * Loads the project properties XML from the classpath into a DmPropertyTemplate. It checks that
 * the Alarm, Object, General and DayNight groups hold the named properties with the cell types
 * given. It also puts both alarm table editors into a JTable and checks that a stopped edit ends
 * the table's editing, and that an empty cell stays null after its neighbour was edited.
 */
package org.dorvavik.core.project.projekt.projektProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyDetails;
import org.dorvavik.core.datastore.dataManager.propertytemplate.DmPropertyTemplate;
import org.dorvavik.core.project.editor.AudioOutputType;
import org.dorvavik.core.project.types.SoundPatternType;
import org.dorvavik.core.project.projekt.projektProperties.GUI.AudioOutputTableEditor;
import org.dorvavik.core.project.projekt.projektProperties.GUI.SoundPatternTableEditor;
import org.dorvavik.datastorage.manager.DataStorageManager;
import org.dorvavik.datastorage.objects.template.TemplateRoot;
import org.junit.Test;

/**
 * The project properties template ProjektFactory loads holds, in the
 * group each Dm*Properties class reads, the properties the classes and the customizer panels
 * unbox, with the cell types they cast to; and the alarm table's editors end an edit the table
 * stops and leave an empty cell empty.
 */
public class ProjektPropertiesTemplateTest {

    /**
     * Fails with the resource path when the XML is not on the classpath. Otherwise it parses the
     * XML as an object template, wraps the root object and asserts that load succeeds;
     * try-with-resources closes the stream.
     */
    private static DmPropertyTemplate load() throws Exception {
        String resource = "org/dorvavik/core/project/projekt/projektProperties/ProjektProperties.xml";
        try (InputStream in = ProjektPropertiesTemplateTest.class.getClassLoader().getResourceAsStream(resource)) {
            assertNotNull(resource, in);
            TemplateRoot root = (TemplateRoot) DataStorageManager.getDefault().getXMLDataStorageHandler()
                    .load(in, DataStorageManager.DataStorageFormat.OBJECT_TEMPLATE);
            DmPropertyTemplate template = new DmPropertyTemplate(root.getObject());
            assertTrue(template.load());
            return template;
        }
    }

    /**
     * The not-null check comes first, so a missing property fails with its name rather than with a
     * NullPointerException on the next line.
     */
    private static void assertCellType(Map<String, DmPropertyDetails> group, String name, String cellType) {
        assertNotNull(name, group.get(name));
        assertEquals(name, cellType, group.get(name).getInputCellType());
    }

    @Test
    public void alarmGroupHoldsTheEscapeKeyAndTheAlarmLog() throws Exception {
        // Group names must match the ones the template file uses.
        Map<String, DmPropertyDetails> alarm = load().getAllDmPropertyDetailsMap("Alarm");
        assertCellType(alarm, "Escape Key", "IntegerField");
        assertCellType(alarm, "Queue Organization", "StringField");
        assertCellType(alarm, "Enable Alarm Log", "CheckBox");
        assertCellType(alarm, "Ring Buffer Entries", "IntegerField");
    }

    @Test
    public void objectAndGeneralGroupsHoldWhatTheCustomizerUnboxes() throws Exception {
        DmPropertyTemplate template = load();
        Map<String, DmPropertyDetails> object = template.getAllDmPropertyDetailsMap("Object");
        assertCellType(object, "Home Key", "IntegerField");
        assertCellType(object, "Default Border Profile", "BorderStateProfile");
        assertCellType(object, "Transparent Border Color", "Color");
        Map<String, DmPropertyDetails> general = template.getAllDmPropertyDetailsMap("General");
        assertCellType(general, "Password Protected", "CheckBox");
        assertCellType(general, "Article Number", "CheckBox");
        assertCellType(general, "Copy Protection Designator", "Image");
        Map<String, DmPropertyDetails> dayNight = template.getAllDmPropertyDetailsMap("DayNight");
        assertCellType(dayNight, "Enable Day/Night Mode", "CheckBox");
        assertCellType(dayNight, "Day Theme", "StringField");
    }

    @Test
    public void alarmTableEditorsEndTheEditWhenTheTableStopsIt() {
        // A one-cell table is enough for starting and stopping an edit.
        JTable table = new JTable(1, 1);
        for (TableCellEditor editor : new TableCellEditor[]{new SoundPatternTableEditor(null), new AudioOutputTableEditor(null)}) {
            // Registered for Object, so the untyped cell edits with this editor.
            table.setDefaultEditor(Object.class, editor);
            // editCellAt returns true only when editing actually started.
            assertTrue(table.editCellAt(0, 0));
            assertTrue(editor.stopCellEditing());
            // Stopping through the editor must also end the table's editing state.
            assertFalse(table.isEditing());
        }
    }

    @Test
    public void alarmTableEditorsLeaveAnEmptyCellEmpty() {
        TableCellEditor[] editors = {new SoundPatternTableEditor(null), new AudioOutputTableEditor(null)};
        // Only row 0 gets a value; row 1 stays null.
        Object[] values = {new SoundPatternType(new boolean[]{true}, 1), new AudioOutputType()};
        for (int i = 0; i < editors.length; i++) {
            JTable table = new JTable(2, 1);
            table.setValueAt(values[i], 0, 0);
            table.setDefaultEditor(Object.class, editors[i]);
            // Row 0 is edited first, so the editor still holds its value when row 1 is edited.
            for (int row = 0; row < 2; row++) {
                assertTrue(table.editCellAt(row, 0));
                assertTrue(editors[i].stopCellEditing());
            }
            // The empty row must not take the value left over from row 0.
            assertNull(table.getValueAt(1, 0));
        }
    }
}
