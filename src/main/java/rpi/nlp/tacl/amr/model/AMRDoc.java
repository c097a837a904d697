package rpi.nlp.tacl.amr.model;

import java.util.ArrayList;

/**
 * The parsed sentences of one document.
 */
public class AMRDoc {
	private String docId;
	private ArrayList<AMRSentence> senList;
	
	/**
	 * The empty document (id "" and no sentences), returned when a file can't be read.
	 */
	public AMRDoc(){
		this("", new ArrayList<AMRSentence>());
	}
	
	public AMRDoc(String docId, ArrayList<AMRSentence> senList){
		this.docId = docId;
		this.senList = senList;
	}
	
	public String getDocId(){
		return docId;
	}
	
	public ArrayList<AMRSentence> getSenList(){
		return senList;
	}
}
