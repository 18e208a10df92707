package org.dorvavik.datastorage.properties.project;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;

import org.dorvavik.datastorage.properties.DSProperties;

/**The DSVisibilityProperties class stores the visibility words of a project.*/
public class DSVisibilityProperties extends DSProperties {
	
	/**The list of visibility words*/
	private ArrayList<DSVisibilityWord> visibilityWordList = new ArrayList<DSVisibilityWord>();
	
    /**Constructor*/
    public DSVisibilityProperties(){
    	super();
    }
    
    /**Re-initialization of the properties*/
	@Override
	public void reInit() {
		// The base properties are reset first, then the word list is emptied.
		super.reInit();
		// Clears in place, so a list obtained from getVisibilityWordList or passed to the setter
		// is emptied too.
		visibilityWordList.clear();
	}

	/**Return the visibility word list*/
    public ArrayList<DSVisibilityWord> getVisibilityWordList() {
		return visibilityWordList;
	}

    /**Set the visibility word list*/
	@XmlElement(name="VisibilityWord")
	public void setVisibilityWordList(ArrayList<DSVisibilityWord> visibilityWordList) {
		this.visibilityWordList = visibilityWordList;
	}
	
	/**Add visibility word to the word list*/
	public void addVisibilityWord(DSVisibilityWord dsVisibilityWord) {
		// Appends in call order with no duplicate check on number or name.
		this.visibilityWordList.add(dsVisibilityWord);
	}

}
