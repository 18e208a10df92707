/*
 * Base Swing table for the import and export wizard tables: it shows an AbstractImportTableModel
 * and, once built, sets row height, a row sorter, multi-interval selection and column widths.
 * Widths are matched on header text, so they follow the model's column names. The communication
 * handler and protocol instance are only held in protected fields.
 */
package org.dorvavik.core.communication.variables.importexport;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;

import org.dorvavik.core.communication.AbstractCommunicationObject;
import org.dorvavik.core.communication.dataImport.wizard.data.AbstractWizardObject;
import org.dorvavik.core.communication.handler.api.ICommunicationHandler;
import org.dorvavik.core.communication.protocols.AbstractProtocolInstance;

public abstract class AbstractImportTable extends JTable {
	/** The communication object holding communication object data */
	protected ICommunicationHandler comm;
	protected final String[] accessTypeArray = {"RW", "WO", "RO", "Const"};
	protected AbstractProtocolInstance protocolInstance;
	
	public AbstractImportTable(AbstractImportTableModel<? extends AbstractWizardObject<? extends AbstractCommunicationObject>> tabelModel) {
		super(tabelModel);
		init();
	}
	
	/**
	 * Runs the one-argument constructor first, so the model is installed and the table set up
	 * before the handler and protocol instance are stored.
	 */
	public AbstractImportTable(ICommunicationHandler iComm, AbstractImportTableModel<? extends AbstractWizardObject<? extends AbstractCommunicationObject>> tabelModel, AbstractProtocolInstance protocolInstance) {
		this(tabelModel);
		comm = iComm;
		this.protocolInstance = protocolInstance;
		init();
	}

	private void init() {
		// Set the row height of the table. So that combobox would fit in the row height
		setRowHeight(25);
		// With the row sorter on, view row indexes differ from model indexes once the user sorts,
		// so selected view rows must go through convertRowIndexToModel before reaching the model.
		setAutoCreateRowSorter(true);
		// Set the table to allow multiple interval selection.
		setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		setColumnWidth();
	}

	/**
	 * Looks up each view column's header text; names with no case keep Swing's default width. A
	 * model structure change rebuilds the column objects and drops these widths, so this must be
	 * called again afterwards.
	 */
	public void setColumnWidth() {
		for (int iCol = 0; iCol < getColumnCount(); iCol++) {
			String columnName = getColumnName(iCol);
			switch (columnName) {
				case AbstractImportTableModel.COLUMN_INFO:
				case AbstractImportTableModel.IMPORT:
				case AbstractImportTableModel.EXPORT:
						// Preferred, minimum and maximum are all pinned at 50 pixels, so the user
						// cannot drag these columns wider or narrower.
						getColumnModel().getColumn(iCol).setPreferredWidth(50);
						getColumnModel().getColumn(iCol).setMinWidth(50);
						getColumnModel().getColumn(iCol).setMaxWidth(50);
						break;
				case "Maximum Length(in bits)":
				case "Maximum Length(in bytes)":
						getColumnModel().getColumn(iCol).setPreferredWidth(80);
						break;
				case AbstractImportTableModel.COLUMN_EXISTING_ECU_MAPPING:
						getColumnModel().getColumn(iCol).setPreferredWidth(500);
						break;
				case "StartByte":
				case "StartBit":
				case "Type":
						getColumnModel().getColumn(iCol).setPreferredWidth(80);
						break;
				case "Owner":
				case "GroupName":
						getColumnModel().getColumn(iCol).setPreferredWidth(160);
						break;
				case "Name":
						getColumnModel().getColumn(iCol).setPreferredWidth(500);
						break;
				case AbstractImportTableModel.COLUMN_CAN_MESSAGES:
						getColumnModel().getColumn(iCol).setPreferredWidth(200);
						break;
			}
		}
	}

    public void setProtocolInstance(AbstractProtocolInstance protocolInstance) {
        this.protocolInstance = protocolInstance;
    }
    
    @Override
	public AbstractImportTableModel<? extends AbstractWizardObject<? extends AbstractCommunicationObject>> getModel() {
		// The constructors only accept an AbstractImportTableModel, so this cast holds unless
		// setModel is later given another model type.
		return (AbstractImportTableModel<?>)super.getModel();
	}
}
