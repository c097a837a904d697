package rpi.nlp.ltf.model;

import java.util.ArrayList;

/**
 * One LTF document: its id and its segments in document order.
 */
public class LtfDoc {
	private String docId;
	private ArrayList<LtfSent> sentList;
	
	public LtfDoc(String docId, ArrayList<LtfSent> sentList){
		this.docId = docId;
		this.sentList = sentList;
	}
	
	public String getDocId(){
		return docId;
	}
	
	public ArrayList<LtfSent> getSentList(){
		return sentList;
	}
}
