package com.ralladex.idahealth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColorMetricAnalyser {

	
	private static int useTC2 = -1;
	
	public static void analyseTaskItem(CRTaskItem item, CRTester tester) {
		//if tester has no rules, then skip
		if (tester.getRules().size() == 0){
			return;
		}
		
		//classify each line of item
		CRRegionOfInterest regionOfInterest = item.getRegionsOfInterest().get(0);
		List<CRLinePosition> foundPositions = new ArrayList<CRLinePosition>();
		List<CRLine> lines = regionOfInterest.getLines();
		
		for (CRLinePosition rulePosition : tester.getLinePositions()) {
			//a width bound of 999 means the bound is not set
			int checkWidth = -1;
			if (rulePosition.getWidthMin()!=999 && rulePosition.getWidthMax()!=999){
				checkWidth = 2;
			} else if (rulePosition.getWidthMin()!=999 && rulePosition.getWidthMax()==999){
				checkWidth = 1;
			} else if (rulePosition.getWidthMin()==999 && rulePosition.getWidthMax()!=999){
				checkWidth = 0;
			}
				
				
			for (CRLine line : lines) {
				//check if the position of the line is at the position of the rule
				//and then check what the width condition of the rule is.
				if (line.getPosition() >= rulePosition.getLeft()
						&& line.getPosition() <= rulePosition.getRight()
						&& line.getIntensity() > rulePosition.getIntensityMin()) {
					if (checkWidth == 2) {
						if (line.getWidth() >= rulePosition.getWidthMin() && line.getWidth() <= rulePosition.getWidthMax()) {
							foundPositions.add(rulePosition);
						}
					} else if (checkWidth == 1) {
						if (line.getWidth() >= rulePosition.getWidthMin()) {
							foundPositions.add(rulePosition);	
						}
					} else if (checkWidth == 0) {
						if (line.getWidth() <= rulePosition.getWidthMax()) {
							foundPositions.add(rulePosition);							
						}
					} else {
						foundPositions.add(rulePosition);
					} 
				}
			}
		}

		//determine if any of rules map the found lines
		for (CRRule rule : tester.getRules()) {
			if(rule.getLinePositions().isEmpty()){
				//if rule has no positions assigned then use tester positions
				rule.setLinePositions(tester.getLinePositions());
			}
			boolean match = false;
			if (rule.getLinePositions().size() == foundPositions.size()) {
				match = true;
				for (CRLinePosition rulePosition : rule.getLinePositions()) {
					if (!foundPositions.contains(rulePosition)) {
						match = false;
						break;
					}
				}
			}
			if (match) {
				item.setMatch(rule.getValue()); 
				item.setMatchLocalizations(rule.getI18n());
				
				return;
			}

		}
		//nothing found
		if (item.getScanType() < 4 && item.getScanType() >= 8){
			item.setScanType(8);
		}
		item.setMatch("Invalid".toLowerCase()); 
		item.setMatchLocalizations(CRConstants.MATCH_INVALID_I18N);
		
		return;
	}
	
	public static String getTCRatioForTaskItem(CRTaskItem item, CRTester tester, boolean showTC) {
		//classify each line of item
		CRRegionOfInterest regionOfInterest = item.getRegionsOfInterest().get(0);
		List<CRLinePosition> foundPositions = new ArrayList<CRLinePosition>();
		List<CRLine> foundLines = regionOfInterest.getLines();
		int lines = foundLines.size();
		boolean cLineFound = false;
		boolean oppositeCLineFound = false;
		CRLinePosition cLine = new CRLinePosition();
        List<CRLinePosition> tLinePositions = new ArrayList<CRLinePosition>();
		for (CRLinePosition foundPos : tester.getLinePositions()){
			if (foundPos.getName().equals("C")){
				cLine = foundPos;
			} else {
				if (foundPos.getName().indexOf("ignore") == -1){
					tLinePositions.add(foundPos);
				}
			}
		}
    	//check C Line
		int cLineMin = cLine.getLeft();
		int cLineMax = cLine.getRight();
		int cOppositeMin = 100 - cLineMax;
		int cOppositeMax = 100 - cLineMin;
		
		CRLine foundCLine = new CRLine();

		for (int i=0; i<lines; i++){
			int pos = foundLines.get(i).getPosition();
			float tmpIntensity = (float)foundLines.get(i).getIntensity();
			if (pos >= cLineMin && pos <= cLineMax) {
				//Compare the intensities. The bigger one is taken as the C line
				if (cLineFound){
                    if (foundLines.get(i).getIntensity() > foundCLine.getIntensity()){
                        foundCLine = foundLines.get(i);
                    }
				} else {
					cLineFound = true;
                    foundCLine = foundLines.get(i);
				}		
			} else if (pos >= cOppositeMin && pos <= cOppositeMax && tmpIntensity > cLine.getIntensityMin()){
				//Opposite C Line Found, this wont be taken in the consideration
				oppositeCLineFound = true;
			}
		}

		//get T lines
		int tLines = tLinePositions.size();
		boolean tLineFound = false;
		CRLine foundTLine = new CRLine();
		for (int d=0; d<tLines; d++){
			
			int tTmpPosMin = tLinePositions.get(d).getLeft();
			int tTmpPosMax = tLinePositions.get(d).getRight();
			float tTmpIntensityMin = tLinePositions.get(d).getIntensityMin();
			int tOppositeMin = 100 - tTmpPosMax;
			int tOppositeMax = 100 - tTmpPosMin;
			
			int tTmpWidthMin = tLinePositions.get(d).getWidthMin();
			int tTmpWidthMax = tLinePositions.get(d).getWidthMax();
			
			//-1 no width check, 0 max only, 1 min only, 2 both (999 means the bound is not set)
			int checkWidth = -1;
			if (tTmpWidthMin!=999 && tTmpWidthMax!=999){
				checkWidth = 2;
			} else if (tTmpWidthMin!=999 && tTmpWidthMax==999){
				checkWidth = 1;
			} else if (tTmpWidthMin==999 && tTmpWidthMax!=999){
				checkWidth = 0;
            }
            
            
			
			for (int e=0; e<lines; e++){
				
				int epos = foundLines.get(e).getPosition();
				float eIntensity = (float)foundLines.get(e).getIntensity();
				int width = foundLines.get(e).getWidth();
				boolean validLine = false;
				
								
				if (epos >= tTmpPosMin && epos <= tTmpPosMax && eIntensity > tTmpIntensityMin){	
					if (checkWidth == 2) {
						if (width >= tTmpWidthMin && width <= tTmpWidthMax) {
							validLine = true;
						}
					} else if (checkWidth == 1) {
						if (width >= tTmpWidthMin) {
							validLine = true;
						}
					} else if (checkWidth == 0) {
						if (width <= tTmpWidthMax) {
							validLine = true;
						}
					} else {
						validLine = true;
					} 

					if (validLine) {				
						if (tLineFound){
                            if (foundLines.get(e).getIntensity() > foundTLine.getIntensity()){
                                foundTLine = foundLines.get(e);
                            }
						} else {
							tLineFound = true;
                            foundTLine = foundLines.get(e);
                        }	
					}
				}
			}
		}
	
		String resultString = "";
		if (cLineFound && tLineFound){
			float cPos = (float) foundCLine.getIntensity();
			float tPos = (float) foundTLine.getIntensity();
	
			float cPosL = (float) foundCLine.getCiel();
			float tPosL = (float) foundTLine.getCiel();
			float percent = tPos / cPos * 100;
			float result = tPos / cPos;
			
			float percentL = tPosL / cPosL * 100;

			if (useTC2 >= 0){
				result = (float) tPosL / cPosL;
			}
			String percentString = String.format("%.4f", result);
			
			resultString += percentString;
		} else {
			if (cLineFound && tLineFound == false){
				float cPos = (float) foundCLine.getIntensity();
				float tPos = 0;
	
				float cPosL = (float)foundCLine.getCiel();
				float tPosL = 0;
				float percent = tPos / cPos * 100;
				float result = tPos / cPos;
				
				float percentL = tPosL / cPosL * 100;
				
				if (useTC2 >= 0){
					result = (float) tPosL / cPosL;
				}
				String percentString = String.format("%.4f", result);
				
				resultString += percentString;
			} else if (cLineFound == false && tLineFound == false) {
				float cPos = 0;
				float tPos = (float) foundTLine.getIntensity();
	
				float cPosL = 0;
				float tPosL = foundTLine.getCiel();
	
				float percent = tPos / cPos * 100;
				float result = tPos / cPos;
				
				float percentL = tPosL / cPosL * 100;
				
				if (useTC2 >= 0){
					result = (float) tPosL / cPosL;
				}
				String percentString = String.format("%.4f", result);
				
				resultString += percentString;
			} else {
	
				float cPos = 0;
	
				float tPos = 0;
	
				float cPosL = 0;
	
				float tPosL = 0;
	
				float percent = tPos / cPos * 100;
				float result = tPos / cPos;
				
				float percentL = tPosL / cPosL * 100;
				
				if (useTC2 >= 0){
					result = (float) tPosL / cPosL;
				}
				String percentString = String.format("%.4f", result);
				
				resultString += percentString;
			}
		}

		return resultString;
	}
	
	
	public static String analyzeQuantitative(CRTaskItem item, CRTester tester, boolean showTC, boolean showNumeric, boolean calcNumeric, String resultUnit) {
		//classify each line of item
		CRRegionOfInterest regionOfInterest = item.getRegionsOfInterest().get(0);
		List<CRLinePosition> foundPositions = new ArrayList<CRLinePosition>();
		List<CRLine> foundLines = regionOfInterest.getLines();
		int lines = foundLines.size();
		boolean cLineFound = false;
		boolean oppositeCLineFound = false;
		CRLinePosition cLine = new CRLinePosition();
        List<CRLinePosition> tLinePositions = new ArrayList<CRLinePosition>();
		for (CRLinePosition foundPos : tester.getLinePositions()){
			if (foundPos.getName().equals("C")){
				cLine = foundPos;
			} else {
				if (foundPos.getName().indexOf("ignore") == -1){
					tLinePositions.add(foundPos);
				}
			}
		}
    	//check C Line
		int cLineMin = cLine.getLeft();
		int cLineMax = cLine.getRight();
		int cOppositeMin = 100 - cLineMax;
		int cOppositeMax = 100 - cLineMin;
		
		CRLine foundCLine = new CRLine();

		for (int i=0; i<lines; i++){
			int pos = foundLines.get(i).getPosition();
			float tmpIntensity = (float)foundLines.get(i).getIntensity();
			if (pos >= cLineMin && pos <= cLineMax) {
				//Compare the intensities. The bigger one is taken as the C line
				if (cLineFound){
                    if (foundLines.get(i).getIntensity() > foundCLine.getIntensity()){
                        foundCLine = foundLines.get(i);
                    }
				} else {
					cLineFound = true;
                    foundCLine = foundLines.get(i);
				}		
			} else if (pos >= cOppositeMin && pos <= cOppositeMax && tmpIntensity > cLine.getIntensityMin()){
				//Opposite C Line Found, this wont be taken in the consideration
				oppositeCLineFound = true;
			}
		}

		//get T lines
		int tLines = tLinePositions.size();
		boolean tLineFound = false;
		CRLine foundTLine = new CRLine();
		for (int d=0; d<tLines; d++){
			
			int tTmpPosMin = tLinePositions.get(d).getLeft();
			int tTmpPosMax = tLinePositions.get(d).getRight();
			float tTmpIntensityMin = tLinePositions.get(d).getIntensityMin();
			int tOppositeMin = 100 - tTmpPosMax;
			int tOppositeMax = 100 - tTmpPosMin;
			
			int tTmpWidthMin = tLinePositions.get(d).getWidthMin();
			int tTmpWidthMax = tLinePositions.get(d).getWidthMax();
			
			//-1 no width check, 0 max only, 1 min only, 2 both (999 means the bound is not set)
			int checkWidth = -1;
			if (tTmpWidthMin!=999 && tTmpWidthMax!=999){
				checkWidth = 2;
			} else if (tTmpWidthMin!=999 && tTmpWidthMax==999){
				checkWidth = 1;
			} else if (tTmpWidthMin==999 && tTmpWidthMax!=999){
				checkWidth = 0;
            }
            
            
			
			for (int e=0; e<lines; e++){
				
				int epos = foundLines.get(e).getPosition();
				float eIntensity = (float)foundLines.get(e).getIntensity();
				int width = foundLines.get(e).getWidth();
				boolean validLine = false;
				
								
				if (epos >= tTmpPosMin && epos <= tTmpPosMax && eIntensity > tTmpIntensityMin){	
					if (checkWidth == 2) {
						if (width >= tTmpWidthMin && width <= tTmpWidthMax) {
							validLine = true;
						}
					} else if (checkWidth == 1) {
						if (width >= tTmpWidthMin) {
							validLine = true;
						}
					} else if (checkWidth == 0) {
						if (width <= tTmpWidthMax) {
							validLine = true;
						}
					} else {
						validLine = true;
					} 

					if (validLine) {				
						if (tLineFound){
                            if (foundLines.get(e).getIntensity() > foundTLine.getIntensity()){
                                foundTLine = foundLines.get(e);
                            }
						} else {
							tLineFound = true;
                            foundTLine = foundLines.get(e);
                        }	
					}
				}
			}
		}
	
		String resultString = "";
		if (cLineFound && tLineFound){
			float cPos = (float) foundCLine.getIntensity();
			float tPos = (float) foundTLine.getIntensity();
	
			float cPosL = (float) foundCLine.getCiel();
			float tPosL = (float) foundTLine.getCiel();
			float percent = tPos / cPos * 100;
			float result = tPos / cPos;
			
			float percentL = tPosL / cPosL * 100;

			if (useTC2 >= 0){
				result = (float) tPosL / cPosL;
			}
			resultString += getWeeks(result, tester, percent, percentL, showTC, showNumeric, calcNumeric, resultUnit, item);
		} else {
			if (cLineFound && tLineFound == false){
				float cPos = (float) foundCLine.getIntensity();
				float tPos = 0;
	
				float cPosL = (float)foundCLine.getCiel();
				float tPosL = 0;
				float percent = tPos / cPos * 100;
				float result = tPos / cPos;
				
				float percentL = tPosL / cPosL * 100;
				
				if (useTC2 >= 0){
					result = (float) tPosL / cPosL;
				}
				resultString += getWeeks(result,tester,percent, percentL, showTC, showNumeric, calcNumeric, resultUnit, item);
			} else if (cLineFound == false && tLineFound == false) {
				float cPos = 0;
				float tPos = (float) foundTLine.getIntensity();
	
				float cPosL = 0;
				float tPosL = foundTLine.getCiel();
	
				float percent = tPos / cPos * 100;
				float result = tPos / cPos;
				
				float percentL = tPosL / cPosL * 100;
				
				if (useTC2 >= 0){
					result = (float) tPosL / cPosL;
				}

				resultString += getWeeks(result, tester,percent, percentL, showTC, showNumeric, calcNumeric, resultUnit, item);
			} else {
	
				float cPos = 0;
	
				float tPos = 0;
	
				float cPosL = 0;
	
				float tPosL = 0;
	
				float percent = tPos / cPos * 100;
				float result = tPos / cPos;
				
				float percentL = tPosL / cPosL * 100;
				
				if (useTC2 >= 0){
					result = (float) tPosL / cPosL;
				}
				resultString += getWeeks(result, tester, percent, percentL, showTC, showNumeric, calcNumeric, resultUnit, item);
			}
		}

		return resultString;
	}

	//method that returns weeks for T/C ratio detected
	public static String getWeeks(float tc, int ratio) {

		String result = "";

		if (tc >= 0.0 && tc < 0.02) {
			result += "Negative";
		} else if (tc >= 0.02 && tc < 0.0336) {
			result += "Pregnancy week 2-3";
		} else if (tc >= 0.0336 && tc < 0.1202) {
			result += "Pregnancy week 3-4";
		} else if (tc >= 0.1202 && tc < 0.9032) {
			result += "Pregnancy week 4-5";
		} else if (tc >= 0.9032) {
			result += "Pregnancy week 5-6";
		}
		
		return result;
	}
	
	//method that returns the matching T/C ratio rule name for the detected T/C ratio
	public static String getWeeks(float tc, CRTester tester, float percent, float percentL, boolean showTC, boolean showNumeric, boolean calcNumeric, String resultUnit, CRTaskItem item) {
		String result = "";
		float numericValue = 0;
		List<Float> noExtTCRatios = new ArrayList<Float>();
		for (TCRatioRule tcRatioRule : tester.getTCRatioRules()){
			if (tcRatioRule != null) {
				if ( (tc >= tcRatioRule.getMin()) && (tc < tcRatioRule.getMax()) ){
					result += tcRatioRule.getName();
					if (calcNumeric){
						try {
							float prop = (float)(tcRatioRule.getNumericMax() - tcRatioRule.getNumericMin());
							float subPro = (float)(tc - tcRatioRule.getMin());
							float totalPro = (float)(tcRatioRule.getMax() - tcRatioRule.getMin());
							float divided = subPro / totalPro;
							numericValue = (float)(tcRatioRule.getNumericMin() + prop * divided);
						} catch (Exception e) {
							//this will leave numericValue = 0
						}
					}
					break;
				} else {
					noExtTCRatios.add((float)tcRatioRule.getMin());
					noExtTCRatios.add((float)tcRatioRule.getMax());
				}
			} else {
				result += "Invalid rule";
			}
		}	
		if (result.length() == 0) {
			//TC value is outside extremes of rules
			Float maxTCRatio = Collections.max(noExtTCRatios);
			Float minTCRatio = Collections.min(noExtTCRatios);
			float selectedTCRatio = 0;
			if (tc < minTCRatio) {
				selectedTCRatio = minTCRatio;
			} else if (tc > maxTCRatio){
				selectedTCRatio = maxTCRatio;
			}
			
			for (TCRatioRule tcRatioRule : tester.getTCRatioRules()){
				if (tcRatioRule != null) {
					if ( (selectedTCRatio == (float)tcRatioRule.getMin()) ){
						numericValue = (float) tcRatioRule.getNumericMin();
						break;
					} else if  (selectedTCRatio == (float)tcRatioRule.getMax()) { 
						numericValue = (float) tcRatioRule.getNumericMax();
						break;
					}
				} else {
					result += "Invalid rule";
				}
			}	
			
		}

		
		String intStr = String.format("%.0f", percent);
		String percentString = "";
		if (intStr.length() > 1) {
			percentString = intStr;
		} else {
			percentString = String.format("%.1f", percent);
		}
		item.setTCRatio(percentString + "%");
		
		if (calcNumeric) {
			String numIntStr = String.format("%.3f", numericValue);
			item.setNumericResult(numIntStr + " " + resultUnit);
		}

		if (showTC) {
			String percentLString = String.format("%.2f", percentL);
			if (useTC2 >= 0){
				result += " (T/C ratios " + percentString + "% " + percentLString +"%)";
			} else {
				if (showNumeric && calcNumeric) {
					result += " (T/C ratio " + percentString + "%, " + item.getNumericResult() + ")";
				} else {
					result += " (T/C ratio " + percentString + "%)";
				}
			}
		}
		
		return result;
	}
}
