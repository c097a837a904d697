/*
 * Reads a tab-separated AMR file made of sentence lines, each followed by ::node and ::edge lines,
 * and keeps only edges whose relation is labelled 1 in an annotation file, together with each such
 * relation's inverse. The kept edges go into two graph maps over the whole file: parent to
 * relation to children, and child to relation to parents. Node keys have the form
 * docId##senId##nodeId. generateTrees then makes one AMRTree for each node whose word passes
 * isTrigger, walking down from it through recurssiveTree. The relation list must be built before
 * any edge is read, and trees are built only after the whole file has been read.
 */
package rpi.nlp.tacl.amr.model;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AMRTreeExtractorMultiLayer {
	
	/**
	 * Builds the trees for one fixed file and prints each root with its count of parent nodes,
	 * then one up, relation, down line per edge in that tree.
	 */
	public static void main(String[] args){
		
		String fileName = "a.txt";
		String sourcePath = "Data/TACL/ACE/"; 
		
		ArrayList<AMRTree> treeList = extractTrees(fileName, sourcePath);
		
		for(int i = 0; i < treeList.size(); i ++){
			AMRTree tree = treeList.get(i);
			HashMap<String, HashMap<String, ArrayList<String>>> upToDownMap = tree.getUpToDownMap();
			
			System.out.println(tree.getRoot() + "\t" + upToDownMap.size());
			
			for(Map.Entry<String, HashMap<String, ArrayList<String>>> entry: upToDownMap.entrySet()){
				String up = entry.getKey();
				for(Map.Entry<String, ArrayList<String>> entry1: entry.getValue().entrySet()){
					String rel = entry1.getKey();
					ArrayList<String> down = entry1.getValue();
					for(String str: down){
						System.out.println(up + "\t" + rel + "\t" + str);
					}
				}
			}
		}
	}
	
	
	/**
	 * Column 0 of each line is the relation and column 2 is its label. Lines with fewer than three
	 * columns throw, which ends reading early. The catch then returns whatever was collected so
	 * far.
	 */
	public static ArrayList<String> composeRelList(){
		ArrayList<String> relationList = new ArrayList<String>();
		try{
			
			BufferedReader reader = new BufferedReader(new FileReader("Data/TACL/ACE/amrRelationsAnnotated.txt"));
			String line = null;
			
			while((line = reader.readLine()) != null){
				String[] array = line.split("\t");
				String relation = array[0];
				String label = array[2].trim();
				String relation1 = relation;
				
				// Pairs each relation with its inverse, so "ARG0" also yields "ARG0-of", and
				// "ARG0-of" yields "ARG0". Both forms are kept so that edges written either way
				// match.
				if(relation.endsWith("-of")){
					int index1 = relation.lastIndexOf("-");
					relation1 = relation.substring(0, index1);
				}
				else{
					relation1 = relation + "-of";
				}
				
				if(label.equals("1")){
					relationList.add(relation);
					relationList.add(relation1);
				}
			}
			reader.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return relationList;
	}
	
	/**
	 * Returns an empty list if the file cannot be read. It also returns empty if fileName has no
	 * dot, because substring(0, -1) throws and the catch swallows it.
	 */
	public static ArrayList<AMRTree> extractTrees(String fileName, String sourcePath){
		
		ArrayList<AMRTree> treeList = new ArrayList<AMRTree>();
		
		// read from file
		try{
			
			BufferedReader reader = new BufferedReader(new FileReader(sourcePath + fileName));
			
			String docId = fileName;
			// The document id is the file name up to its last dot, so "a.txt" gives "a".
			int index = docId.lastIndexOf(".");
			docId = docId.substring(0, index);
			
			HashMap<String, String> allIdWordMap = new HashMap<String,String>(); // to save all nodes
			HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap = new HashMap<String, HashMap<String, ArrayList<String>>>();
			HashMap<String, HashMap<String, ArrayList<String>>> allDownToUpMap = new HashMap<String, HashMap<String, ArrayList<String>>>();
			
			ArrayList<String> relationList = composeRelList();
			
			String line = "";
			String senId = "";
			
			line = reader.readLine();
			while(line != null){
				// A line that is neither a node nor an edge starts a new sentence. Its first
				// column becomes the senId used in every key until the next sentence line.
				if(line != null && (!line.startsWith("::node") && !line.startsWith("::edge"))){
					//read in the sentence
					String[] array = line.split("\t");
					senId = array[0].trim();
					line = reader.readLine();
				}
				
				// Node lines need at least four columns: column 2 is the node id and column 3 is
				// the word. Shorter node lines are skipped.
				while(line != null && line.startsWith("::node")){
					String[] array = line.split("\t");
					if(array.length >= 4)
					{
						String wordId = array[2].trim();
						String word = array[3].trim();
						String key = docId + "##" + senId + "##" +  wordId;
						allIdWordMap.put(key, word);
					}
					line = reader.readLine();
					
				}
				
				// Edge lines use column 1 as the source, column 4 as the relation and column 5 as
				// the target. Both ends are scoped to the current sentence.
				while(line != null && line.startsWith("::edge")){
					String[] array = line.split("\t");
					String node1 = array[1];
					String rel = array[4];
					String node2 = array[5];
					
					node1 = docId + "##" + senId + "##" + node1;
					node2 = docId + "##" + senId + "##" + node2;
					
					// The words are looked up among the nodes read so far. An id with no node line
					// gives null, and isTrigger treats null as not a trigger.
					String word1 = allIdWordMap.get(node1);
					String word2 = allIdWordMap.get(node2);
					
					// Edges whose relation is not in the annotated list are dropped entirely.
					if(!relationList.contains(rel)){
						line = reader.readLine();
						continue;
					}
					else{
						// word1 is not a trigger but word2 is
						if(!isTrigger(word1) && isTrigger(word2)){
							//only record the reverse edge
							String rel1 = "";
							// The edge is turned around so the trigger becomes the parent. For
							// example, boy ARG0-of want-01 is stored as want-01 ARG0 boy.
							if(rel.endsWith("-of")){
								int index1 = rel.lastIndexOf("-");
								rel1 = rel.substring(0, index1);
							}
							else{
								rel1 = rel + "-of";
							}
							
							// add rel1 into upToDown
							if(allUpToDownMap.containsKey(node2)){
								// A repeated edge adds nothing, because a child already present
								// under the same relation is skipped.
								HashMap<String, ArrayList<String>> map = allUpToDownMap.get(node2);
								if(map.containsKey(rel1)){
									ArrayList<String> list = map.get(rel1);
									if(!list.contains(node1))
										list.add(node1);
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
							
							// add rel1 into downToUP
							if(allDownToUpMap.containsKey(node1)){
								HashMap<String, ArrayList<String>> map = allDownToUpMap.get(node1);
								if(map.containsKey(rel1)){
									ArrayList<String> list = map.get(rel1);
									if(!list.contains(node2))
										list.add(node2);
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
							// both upToDownMap and downToUpMap can be added
							// add rel in upToDownMap
							if(allUpToDownMap.containsKey(node1)){
								// In every other case, including when both ends or neither end is
								// a trigger, the edge keeps its file direction.
								HashMap<String, ArrayList<String>> map = allUpToDownMap.get(node1);
								if(map.containsKey(rel)){
									ArrayList<String> list = map.get(rel);
									if(!list.contains(node2))
										list.add(node2);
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
							
							// add rel in downToUpMap
							if(allDownToUpMap.containsKey(node2)){
								HashMap<String, ArrayList<String>> map = allDownToUpMap.get(node2);
								if(map.containsKey(rel)){
									ArrayList<String> list = map.get(rel);
									if(!list.contains(node1))
										list.add(node1);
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
					line = reader.readLine();
					
				}// end while edge
				
			}// end while
			reader.close();
			
			// Built only after the loop has ended, so the graph contains every sentence's edges.
			treeList = generateTrees(allIdWordMap, allUpToDownMap, allDownToUpMap);
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return treeList;
		
	}
	
	/**
	 * Trees come out in HashMap iteration order, so their order is not fixed.
	 */
	public static ArrayList<AMRTree> generateTrees(HashMap<String, String> allIdWordMap,
			HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap, 
			HashMap<String, HashMap<String, ArrayList<String>>> allDownToUpMap){
		
		ArrayList<AMRTree> treeList = new ArrayList<AMRTree>();
		
		for(Map.Entry<String, String> entry: allIdWordMap.entrySet()){
			String id = entry.getKey();
			String word = entry.getValue();
			
			if(isTrigger(word)){
				
				AMRTree tree = new AMRTree();
				String root = id;
				
				HashMap<String, String> idWord = new HashMap<String, String>();
				HashMap<String, HashMap<String, ArrayList<String>>> upToDownMap = new HashMap<String, HashMap<String, ArrayList<String>>>();
				HashMap<String, HashMap<String, ArrayList<String>>> downToUpMap = new HashMap<String, HashMap<String, ArrayList<String>>>();
				ArrayList<String> leafList = new ArrayList<String>();
				
				// A trigger with outgoing edges gets the whole file's id-to-word map. A trigger
				// with none gets an empty map and empty edge maps.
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
			}// end if is trigger
		}
		
		return treeList;
	}
	
	/**
	 * Copies into upToDownMap every parent entry reachable downward from id, and into downToUpMap
	 * the parent entries of each child reached. Children with no outgoing entry go to leafList.
	 * The inner relation maps are shared with the global maps, not copied. There is no visited
	 * set, so the walk ends only if the graph below id has no cycle.
	 */
	public static void recurssiveTree(String id, HashMap<String, String> allIdWordMap,
			HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap, 
			HashMap<String, HashMap<String, ArrayList<String>>> allDownToUpMap,
			HashMap<String, HashMap<String, ArrayList<String>>> upToDownMap,
			HashMap<String, HashMap<String, ArrayList<String>>> downToUpMap,
			ArrayList<String> leafList){
		
		if(allUpToDownMap.containsKey(id)){
			
			HashMap<String, ArrayList<String>> relMap = allUpToDownMap.get(id);
			
			upToDownMap.put(id, relMap);
			
			// get the next layer list
			ArrayList<String> nextLayerList = new ArrayList<String>();
			for(Map.Entry<String, ArrayList<String>> entry: relMap.entrySet()){
				nextLayerList.addAll(entry.getValue());
			}
			
			//add down to up map
			for(String str: nextLayerList){
				if(allDownToUpMap.containsKey(str)){
					downToUpMap.put(str, allDownToUpMap.get(str));
				}
			}
			
			// A child with its own outgoing entry is expanded recursively. A child shared by two
			// paths is therefore visited, and listed as a leaf, once per path.
			for(String str: nextLayerList){
				if(!allUpToDownMap.containsKey(str)){
					leafList.add(str);
					System.out.println("leaf child: " + str);
					
				}
				else{
					// cannot be leaf
					System.out.println("not leaf child: " + str);
					recurssiveTree(str, allIdWordMap, allUpToDownMap, allDownToUpMap, upToDownMap, downToUpMap, leafList);
				}
			}
		}
		else{
			return;
		}
	}
	
	
	/**
	 * Probes the ids id.0 through id.19 and returns those present in the map, in index order.
	 */
	public static ArrayList<String> nextLayer(String id, HashMap<String, String> allIdWordMap){
		ArrayList<String> list = new ArrayList<String>();
		
		for(int i = 0; i < 20; i ++){
			String tmpId = id + "." + Integer.toString(i);
			if(allIdWordMap.containsKey(tmpId)){
				list.add(tmpId);
			}
		}
		
		return list;
	}
	
	/**
	 * Returns false as soon as any child in map1 has outgoing edges of its own. Otherwise it
	 * returns true, including when map1 is empty.
	 */
	public static boolean isLeaf(HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap, 
			HashMap<String, ArrayList<String>> map1){
		boolean result = true;
		for(Map.Entry<String, ArrayList<String>> entry: map1.entrySet()){
			ArrayList<String> list = entry.getValue();
			for(String str: list){
				if(allUpToDownMap.containsKey(str)){
					result = false;
					return result;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Same test as isLeaf, applied to a flat list of child ids.
	 */
	public static boolean isLeaf1(HashMap<String, HashMap<String, ArrayList<String>>> allUpToDownMap, 
			ArrayList<String> nextLayerList){
		boolean result = true;
		for(String str: nextLayerList){
			if(allUpToDownMap.containsKey(str)){
				result = false;
				return result;
			}
		}
		
		return result;
	}
	
	
	/**
	 * A trigger contains exactly one hyphen and ends in two digits, so "attack-01" passes, while
	 * "attack-of-01" and "a-1" do not.
	 */
	public static boolean isTrigger(String word){
		boolean result = false;
		if(word == null)
			return result;
		char[] wordCharArray = word.toCharArray();
		int length = wordCharArray.length;
		// The index length - 2 is only read once the last character is a digit and a hyphen is
		// present. That means the word has at least two characters, so this check cannot go out of
		// bounds.
		if(deterValid(word) == 1 && word.contains("-") && (wordCharArray[length - 1] >= '0' && wordCharArray[length - 1] <= '9') && 
				(wordCharArray[length - 2] >= '0' && wordCharArray[length - 2] <= '9'))
			result = true;
		
		return result;
	}
	
	/**
	 * Counts the hyphens in word, returning 0 when there are none. word must not be null.
	 */
	public static int deterValid(String word){
		int result = 0;
		if(!word.contains("-"))
			return result;
		else{
			char[] array = word.toCharArray();
			for(int i = 0; i < array.length; i ++){
				if(array[i] == '-'){
					result ++;
				}
			}
		}
		
		return result;
	}
}
