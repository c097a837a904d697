/*
 * Builds one-level relation trees from a document listing that gives, for each sentence, a header
 * line followed by node and edge lines. extractTrees reads the listing and keys every node as
 * docId##sentenceId##nodeId. It records each edge whose relation composeRelList keeps into a
 * parent-to-children map and a child-to-parents map, flipping an edge so that a trigger-looking
 * word becomes the parent. generateTrees then makes one AMRTree for each node whose word passes
 * isTrigger or is a lexical unit in the frame file that framenetMap reads. recurssiveTree copies
 * that node's direct children into the tree, and each reader prints its own exceptions and returns
 * what it has built so far.
 */
package rpi.nlp.tacl.amr.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AMRTreeExtractorMultiLayerFramenet {
	/**
	 * Runs the extraction on one fixed file. For each tree it prints the root and its count of
	 * parent nodes, then every parent, relation and child triple, and finally the number of trees.
	 */
	public static void main(String[] args){
		 String fileName = "PROXY_APW_ENG_20081020_0726" ;
		 String sourcePath = "Data/TACL/ACE/Overlap/ERE/ERETestOutput/";
		 ArrayList<AMRTree> treeList = extractTrees(fileName, sourcePath, "Data/Resources/amrRelationsAnnotated.txt", "Data/Resources/frameNetVN.txt");
		 for(int i=0; i<treeList.size(); i++){
			 AMRTree tree = treeList.get(i);
				HashMap<String, HashMap<String, ArrayList<String>>> upToDownMap = tree.getUpToDownMap();
				System.out.println(tree.getRoot() + "\t" + upToDownMap.size() );
				
				for(Map.Entry<String, HashMap<String, ArrayList<String>>> entry : upToDownMap.entrySet()){
					String up = entry.getKey();
					for(Map.Entry<String, ArrayList<String>>  entry1: entry.getValue().entrySet()){
						String rel = entry1.getKey();
						
						ArrayList<String> down = entry1.getValue();
						for(String item: down){
							System.out.println(up + "\t" + rel + "\t" + item);
						}
					}
				}
		}
		 System.out.println(treeList.size());
	}
	
	//read the annotated relations; keep those labelled "1" together with their inverse
	public static ArrayList<String> composeRelList(String annotatedRelationFile){
		ArrayList<String> relationList = new ArrayList<String>();
		try{
			BufferedReader reader = new BufferedReader(new FileReader(annotatedRelationFile));
			String line = null;
			while((line=reader.readLine())!=null){
				// Expects at least three tab fields, with the relation in the first and the label
				// in the third; the second field is ignored.
				String[] array = line.split("\t");
				String relation = array[0];
				String label = array[2].trim();
				String relation1 = relation;
				// Builds the inverse relation, e.g. "x-of" becomes "x" and "x" becomes "x-of", so
				// both directions of an accepted relation match later.
				if(relation.endsWith("-of")){
					int index1 = relation.lastIndexOf("-");
					relation1 = relation.substring(0,index1);
				}
				else{
					relation1 = relation + "-of";
				}
				
				// Only label "1" keeps the pair; any other label drops both directions.
				if(label.equals("1")){
					relationList.add(relation);
					relationList.add(relation1);
				}
			}
			reader.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return relationList;
	}
	
	//extract tree structure one sentence one time for each document
		public static ArrayList<AMRTree> extractTrees(String fileName, String sourcePath, String annotatedRelationFile, String framenetFile){
			ArrayList<AMRTree> treeList = new ArrayList<AMRTree>();
			try{
				BufferedReader reader = new BufferedReader(new FileReader(sourcePath + fileName));
				
				String docId = fileName;
				// Strips only the last extension, so "a.b.txt" gives docId "a.b"; a name without a
				// dot is used unchanged.
				if(docId.contains(".")){
					int index = docId.lastIndexOf(".");
					docId = docId.substring(0,index);
				}

				// These maps gather nodes and edges from all sentences of the document and are
				// handed to generateTrees only after the whole file is read.
				HashMap<String, String> allIdWordMap = new HashMap<String, String>();
				HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap = new HashMap< String, HashMap<String, ArrayList<String>>>();
				HashMap<String, HashMap<String, ArrayList<String>>> allDownToUpMap = new HashMap< String, HashMap<String, ArrayList<String>>>();
				
				ArrayList<String> relationList = composeRelList(annotatedRelationFile);
				
				String line = "";
				String word1 = ""; String word2 = "";
				String node1 = ""; String node2 = "";
				String rel = "";
				String senId = "";
				// senId carries over, so each node and edge line takes its id from the most recent
				// header line above it.
				line = reader.readLine();
				while(line!=null){
					// Any line that is neither a node line nor an edge line is a sentence header,
					// and its first tab field becomes senId.
					if(line!=null && (!line.startsWith("::node") && !line.startsWith("::edge")) ){
						String[] array = line.split("\t");
						
						senId = array[0].trim();
						line = reader.readLine();
					}
					
					while(line!=null && line.startsWith("::node")){
						String[] nodeParts = line.split("\t");
						// Node lines with fewer than four fields are skipped; otherwise index 2
						// holds the node id and index 3 its word.
						if(nodeParts.length>=4){
							String wordId = nodeParts[2].trim(); 
							String word = nodeParts[3].trim();
							String key = docId  + "##" + senId + "##" + wordId;
							allIdWordMap.put(key, word);
						}
						line=reader.readLine();
					}
					
					while(line!=null && line.startsWith("::edge")){
						String[] edgeParts = line.split("\t");
						// Edge fields by index: 1 is the parent id, 3 the parent word, 4 the
						// relation, 5 the child id and 7 the optional child word.
						node1 = edgeParts[1]; rel = edgeParts[4]; node2 = edgeParts[5];
						node1 = docId + "##" + senId + "##" + node1;
						node2 = docId + "##" + senId + "##" + node2;
						word1 = edgeParts[3];
						// An empty inline word falls back to the word from an earlier node line.
						// The first word stored for an id is kept, and later edges never overwrite
						// it.
						if(word1.length()==0){
							word1 = allIdWordMap.get(node1);
						}
						
						if(!allIdWordMap.containsKey(node1)){
							allIdWordMap.put(node1, word1);
						}
						
						word2 = "";
						if(edgeParts.length>=8){
							word2 = edgeParts[7];
						}
						if(word2.length()==0){
							word2 = allIdWordMap.get(node2);
						}
						
						if(!allIdWordMap.containsKey(node2)){
							allIdWordMap.put(node2, word2);
						}
						
						// Edges whose relation is not kept are skipped, but their words were
						// already registered above, so their nodes can still become roots.
						if(relationList.contains(rel)){
							//non-trigger pointing to a trigger: store the edge inverted so the trigger is the parent
							if(!isTrigger(word1) && isTrigger(word2)){
								String rel1 = "";
								if(rel.endsWith("-of")){
									int index1 = rel.lastIndexOf("-");
									rel1 = rel.substring(0,index1);
								}
								else{
									rel1 = rel + "-of";
								}
								// The map and list obtained here are live, so adding to them
								// already updates allUpToDownMap, and the put calls store the same
								// objects again. A child already listed under a relation is not
								// added twice.
								if(allUpToDownMap.containsKey(node2)){
									HashMap<String, ArrayList<String>> map =allUpToDownMap.get(node2);
									if(map.containsKey(rel1)){
										ArrayList<String> list = map.get(rel1);
										if(!list.contains(node1)){
											list.add(node1);
										}
										
										map.put(rel1, list);
									}
									else{
										ArrayList<String> list = new ArrayList<String>();
										list.add(node1);
										map.put(rel1, list);
									}
									
									allUpToDownMap.put(node2, map);
								}
								else{
									ArrayList<String> list = new ArrayList<String>();
									list.add(node1);
									HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
									map.put(rel1, list);
									allUpToDownMap.put(node2, map);
								}
								
								// Mirror entry keyed by the child, so allDownToUpMap holds the
								// same edges reversed under the same relation label.
								if(allDownToUpMap.containsKey(node1)){
									HashMap<String, ArrayList<String>> map = allDownToUpMap.get(node1);
									if(map.containsKey(rel1)){
										ArrayList<String> list = map.get(rel1);
										if(!list.contains(node2)){
											list.add(node2);
										}
										
										map.put(rel1, list);
									}
									else{
										ArrayList<String> list = new ArrayList<String>();
										list.add(node2);
										map.put(rel1, list);
									}
									allDownToUpMap.put(node1, map);
								}
								else{
									ArrayList<String> list = new ArrayList<String>();
									list.add(node2);
									HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
									map.put(rel1, list);
									allDownToUpMap.put(node1, map);
								}
							}
							else{
								// Same update as the branch above, but with the original direction
								// and relation.
								if(allUpToDownMap.containsKey(node1)){
									HashMap<String, ArrayList<String>> map =allUpToDownMap.get(node1);
									if(map.containsKey(rel)){
										ArrayList<String> list = map.get(rel);
										if(!list.contains(node2)){
											list.add(node2);
										}
										map.put(rel, list);
									}
									else{
										ArrayList<String> list = new ArrayList<String>();
										list.add(node2);
										map.put(rel, list);
									}
									
									allUpToDownMap.put(node1, map);
								}
								else{
									ArrayList<String> list = new ArrayList<String>();
									list.add(node2);
									HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
									map.put(rel, list);
									allUpToDownMap.put(node1, map);
								}
								
								if(allDownToUpMap.containsKey(node2)){
									HashMap<String, ArrayList<String>> map = allDownToUpMap.get(node2);
									if(map.containsKey(rel)){
										ArrayList<String> list = map.get(rel);
										if(!list.contains(node1)){
											list.add(node1);
										}
										map.put(rel, list);
									}
									else{
										ArrayList<String> list = new ArrayList<String>();
										list.add(node1);
										map.put(rel, list);
									}
									allDownToUpMap.put(node2, map);
								}
								else{
									ArrayList<String> list = new ArrayList<String>();
									list.add(node1);
									HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
									map.put(rel, list);
									allDownToUpMap.put(node2, map);
								}
							}
						}
						
						line=reader.readLine();
					}
				}
				reader.close();
				
				// Reached only if reading succeeded; an exception earlier leaves the empty list to
				// be returned.
				treeList = generateTrees(allIdWordMap, allUpToDownMap, allDownToUpMap, framenetFile);
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			return treeList;
		}
		
		
		//extractTrees for one file path
		public static ArrayList<AMRTree> extractTreesDoc(String sourceFile, String annotatedRelationFile, String framenetFile){
			File file = new File(sourceFile);
			// The file name also becomes docId inside extractTrees.
			return extractTrees(file.getName(), file.getParent() + File.separator, annotatedRelationFile, framenetFile);
		}
		
	//file holds pairs of lines: a frame name, then its tab-separated lexical units
	public static HashMap<String, String> framenetMap(String framenetFile){
		HashMap<String, String> lexFrameMap = new HashMap<String, String>();
		try{
			BufferedReader reader = new BufferedReader(new FileReader(framenetFile));
			String line = ""; 
			// Reads two lines per step: a frame name, then the tab-separated lexical units mapped
			// to it. If a unit appears under several frames, the first frame read wins.
			while((line=reader.readLine())!=null){
				String frame = line;
				line = reader.readLine();
				String[] array = line.split("\t");

				for(int i=0; i<array.length; i++){
					if(!lexFrameMap.containsKey(array[i])){
						lexFrameMap.put(array[i], frame);
					}
				}
			}
			reader.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return lexFrameMap;
	}
	
	public static ArrayList<AMRTree> generateTrees(HashMap<String, String> allIdWordMap, 
			HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap,
			HashMap<String, HashMap<String, ArrayList<String>>> allDownToUpMap, String framenetFile){
		// The frame file is read again on every call.
		HashMap<String, String> lexFrameMap = framenetMap(framenetFile);
		
		ArrayList<AMRTree> treeList = new ArrayList<AMRTree>();
		// Iteration follows HashMap order, so the order of trees in the returned list is not
		// fixed.
		for(Map.Entry<String, String>  entry: allIdWordMap.entrySet()){
			//create one tree
			
			String id = entry.getKey();
			String word = entry.getValue();
			
			
			
			// A node becomes a root if its word looks like a sense-numbered trigger or is a listed
			// lexical unit; edges play no part in this choice, so a root may have no children.
			if(isTrigger(word) || lexFrameMap.containsKey(word)){
			
				System.out.println("Tree:  " + id);
				
				AMRTree tree = new AMRTree();
				String root = id;
				
				HashMap<String, String> idWord = new HashMap<String, String>();
				HashMap<String, HashMap<String, ArrayList<String>>> upToDownMap = new HashMap< String, HashMap<String, ArrayList<String>>>();
				HashMap<String, HashMap<String, ArrayList<String>>> downToUpMap = new HashMap< String, HashMap<String, ArrayList<String>>>();
				ArrayList<String> leafList = new ArrayList<String>();
				
				// Roots with children get the document-wide id-to-word map, while roots without
				// children get an empty one and empty relation maps.
				if(allUpToDownMap.containsKey(id)){
					recurssiveTree(id, allIdWordMap, allUpToDownMap, allDownToUpMap, upToDownMap, downToUpMap, leafList);
					
					tree.setRoot(root);
					tree.setIdWord(allIdWordMap);
					tree.setUpToDownMap(upToDownMap);
					tree.setDownToUpMap(downToUpMap);
				}
				else{
					tree.setRoot(root);
					tree.setIdWord(idWord);
					tree.setUpToDownMap(upToDownMap);
					tree.setDownToUpMap(downToUpMap);
				}
				
				treeList.add(tree);
				
			}
		}
		
		return treeList;
	}	
	
	//collects the children of id (one layer) and marks those without children as leaves
	public static void recurssiveTree(String id, HashMap<String, String> allIdWordMap, 
			HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap,
			HashMap<String, HashMap<String, ArrayList<String>>> allDownToUpMap, 
			HashMap<String, HashMap<String, ArrayList<String>>> upToDownMap,
			HashMap<String, HashMap<String, ArrayList<String>>> downToUpMap, 
			ArrayList<String> leafList){
		// Copies only one layer: upToDownMap gets just id, stored by reference and so shared with
		// allUpToDownMap. downToUpMap gets each child's entry, which lists every parent of that
		// child, not only id.
		if(allUpToDownMap.containsKey(id)){
			HashMap<String, ArrayList<String>> relMap = allUpToDownMap.get(id);
			upToDownMap.put(id, relMap);
			
			ArrayList<String> nextLayerList = new ArrayList<String>();
			
			//extract down
			for(Map.Entry<String, ArrayList<String>> entry: relMap.entrySet()){
				nextLayerList.addAll(entry.getValue());
			}
			
			//tree from top to down
			for(String item : nextLayerList){
				if(allDownToUpMap.containsKey(item)){
					downToUpMap.put(item, allDownToUpMap.get(item));
				}
			}
			
			// A child with no entry in allUpToDownMap has no children of its own and is added to
			// leafList.
			for(String item : nextLayerList){
				if(!allUpToDownMap.containsKey(item)){ //leaf
					leafList.add(item);
				}
				else{
					if(item.length()>0){
					}
				}
			}
		}
	}
	
	//extract next layer
	//id: data_DF_ENG_20080208_144026##3.1 id.8
	//allWord: data_DF_ENG_20080208_144026##3.1.1
	public static ArrayList<String> nextLayer(String id, HashMap<String,String> allIdWordMap){
		ArrayList<String> list = new ArrayList<String>();
		// Probes only the suffixes .0 to .19 in numeric order, so a child numbered 20 or higher is
		// not found.
		for(int i=0; i<20; i++){
			String tmpId = id + "." + Integer.toString(i);
			if(allIdWordMap.containsKey(tmpId)){
				list.add(tmpId);
			}
		}
		
		return list;
	}
	
	//true: leaf
	public static boolean isLeaf(HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap, HashMap<String, ArrayList<String>> map1){
		boolean result = true;
		
		// Returns false at the first child in map1 that has children of its own; an empty map1
		// gives true.
		for(Map.Entry<String, ArrayList<String>> entry: map1.entrySet()){
			ArrayList<String> list = entry.getValue();
			
			for(String item : list){
				if(allUpToDownMap.containsKey(item)){
					result = false;
					return result;
				}
			}
		}
		
		return result;
	}
	
	//true: leaf
		//nest first layer
		public static boolean isLeaf1(HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap, ArrayList<String> nextLayerList){
			boolean result = true;
			
			// Same test on a flat list of children; an empty list gives true.
			for(String item : nextLayerList){
				if(allUpToDownMap.containsKey(item)){
					result = false;
					return result;
				}
			}
			
			return result;
		}
	
	//a trigger contains exactly one '-' and ends with two digits, e.g. -01, -02
	public static boolean isTrigger(String word){
		boolean result = false;
		
		if(word!=null && word.length()>0){
		
			char[] wordCharArray = word.toCharArray();
			int length = wordCharArray.length;
			
			// Examples: "run-01" is true, "run-1" is false because its second-to-last char is '-',
			// and "a-b-01" is false because it has two hyphens; null or empty gives false.
			if(deterValid(word)==1 && word.contains("-")){
				if(wordCharArray[length-1]>= '0' && wordCharArray[length-1]<='9' && wordCharArray[length-2]>= '0' && wordCharArray[length-2]<='9'){
					result = true;
				}
			}
			
		}
		return result;
		
	}
	
	//counts the '-' characters in the word
	public static int deterValid(String word){
		int result = 0;
		// Words without '-' return 0 without scanning.
		if(word.contains("-")){
			char[]  array = word.toCharArray();
			for(int i=0; i<array.length; i++){
				if(array[i]=='-'){
					result++;
				}
			}
		}
		return result;
	}

}
