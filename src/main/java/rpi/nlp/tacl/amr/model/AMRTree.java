package rpi.nlp.tacl.amr.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A tree rooted at one trigger node: node key to word, and its edges in both directions
 * (node -> relation -> nodes).
 */
public class AMRTree {
	private String root;
	private HashMap<String, String> idWord;
	private HashMap<String, HashMap<String, ArrayList<String>>> upToDownMap;
	private HashMap<String, HashMap<String, ArrayList<String>>> downToUpMap;
	
	public String getRoot(){
		return root;
	}
	
	public void setRoot(String root){
		this.root = root;
	}
	
	public HashMap<String, String> getIdWord(){
		return idWord;
	}
	
	public void setIdWord(HashMap<String, String> idWord){
		this.idWord = idWord;
	}
	
	public HashMap<String, HashMap<String, ArrayList<String>>> getUpToDownMap(){
		return upToDownMap;
	}
	
	public void setUpToDownMap(HashMap<String, HashMap<String, ArrayList<String>>> upToDownMap){
		this.upToDownMap = upToDownMap;
	}
	
	public void setDownToUpMap(HashMap<String, HashMap<String, ArrayList<String>>> downToUpMap){
		this.downToUpMap = downToUpMap;
	}
}
