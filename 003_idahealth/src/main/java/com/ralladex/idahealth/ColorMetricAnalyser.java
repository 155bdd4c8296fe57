package com.ralladex.idahealth;

import java.util.ArrayList;
import java.util.List;

public class ColorMetricAnalyser {
    private static int useTC2 = -1;

    public static void analyseTaskItem(CRTaskItem taskItem, CRTester tester) {
        // Abort if we don't have any rules
        if (tester.getRules().size() == 0) {
            return;
        }

        // Get the lines we found from the first region of interest

        CRRegionOfInterest region = (CRRegionOfInterest) taskItem.getRegionsOfInterest().get(0);

        // Build our found positions array - these are state checkers for each rule. We
        // have to match 'line found' for the same line position the rule has

        List<CRLinePosition> foundPositions = new ArrayList<CRLinePosition>();

        // Get the pre-analysed lines

        List<CRLine> lines = region.getLines();

        // Loop through our positions first, then through our lines, since
        // our position may have a width constraint

        for (CRLinePosition position : tester.getLinePositions()) {

            // Work out whether we need a width constraint (999 marks an unset width)

            int lineWidthCheck = -1;

            if (position.getWidthMin() != 999 && position.getWidthMax() != 999) {
                lineWidthCheck = 2;
            } else if (position.getWidthMin() != 999 && position.getWidthMax() == 999) {
                lineWidthCheck = 1;
            } else if (position.getWidthMin() == 999 && position.getWidthMax() != 999) {
                lineWidthCheck = 0;
            }

            for (CRLine line : lines) {

                // Does the line fit in this position?

                if (line.getPosition() >= position.getLeft() && line.getPosition() <= position.getRight() && line.getIntensity() > position.getIntensityMin()) {

                    if (lineWidthCheck == 2) {

                        // We have width min/max

                        if (line.getWidth() >= position.getWidthMin() && line.getWidth() <= position.getWidthMax()) {
                            foundPositions.add(position);
                        }

                    } else if (lineWidthCheck == 1) {

                        // We have width min only

                        if (line.getWidth() >= position.getWidthMin()) {
                            foundPositions.add(position);
                        }

                    } else if (lineWidthCheck == 0) {

                        // We have width max only

                        if (line.getWidth() <= position.getWidthMax()) {
                            foundPositions.add(position);
                        }

                    } else {

                        // we have no width constraint

                        foundPositions.add(position);
                    }
                }
            }
        }

        // Have we any rules that match what we found?

        for (CRRule rule : tester.getRules()) {

            // Ensure we use the positions from the test if the rule doesn't have any

            if (rule.getLinePositions().isEmpty())
                rule.setLinePositions(tester.getLinePositions());

            // Loop through the rule's line positions and check against what we found

            boolean match = false;

            if (rule.getLinePositions().size() == foundPositions.size()) {

                match = true;

                for (CRLinePosition position : rule.getLinePositions()) {

                    if (!foundPositions.contains(position)) {

                        match = false;
                        break;
                    }
                }
            }

            // We have a match!

            if (match) {

                taskItem.setMatch(rule.getValue());
                taskItem.setMatchLocalizations(rule.getI18n());
                return;
            }
        }

        if (taskItem.getScanType() < 4 && taskItem.getScanType() >= 8) {
            taskItem.setScanType(8);
        }

        // No match found

        taskItem.setMatch("Invalid".toLowerCase());
        taskItem.setMatchLocalizations(CRConstants.MATCH_INVALID_I18N);

    }

    public static String getTCRatioForTaskItem(CRTaskItem taskItem, CRTester tester, boolean showTC) {
        // Get the lines we found from the first region of interest

        CRRegionOfInterest region = (CRRegionOfInterest) taskItem.getRegionsOfInterest().get(0);

        List<CRLinePosition> foundPositions = new ArrayList<CRLinePosition>();

        // Get the pre-analysed lines

        List<CRLine> lines = region.getLines();

        int lineNumber = lines.size();

        boolean cLineFound = false;
        boolean oppositeCLineFound = false;

        CRLinePosition cLine = new CRLinePosition();
        List<CRLinePosition> tLinePositions = new ArrayList<CRLinePosition>();

        for (CRLinePosition position : tester.getLinePositions()) {

            // Separate the C line position from the T line positions
            if (position.getName().equals("C")) {
                cLine = position;
            }
            else if (position.getName().indexOf("ignore") == -1) {
                tLinePositions.add(position);
            }
        }

        //set values for C line
        int cLineMin = cLine.getLeft();
        int cLineMax = cLine.getRight();
        int cOppositeMin = 100 - cLineMax;
        int cOppositeMax = 100 - cLineMin;

        CRLine foundCLine = new CRLine();

        for (int i=0; i<lineNumber; i++) {

            int pos = lines.get(i).getPosition();
            float tmpIntensity = (float) lines.get(i).getIntensity();

            if (pos >= cLineMin && pos <= cLineMax) {
                // Keep the most intense line in the C range
                if (cLineFound) {
                    if (lines.get(i).getIntensity() > foundCLine.getIntensity()) {
                        foundCLine = lines.get(i);
                    }
                }
                else {
                    cLineFound = true;
                    foundCLine = lines.get(i);
                }
            }
            else if (pos >= cOppositeMin && pos <= cOppositeMax) {
                if (tmpIntensity > cLine.getIntensityMin())
                    oppositeCLineFound = true;
            }

        }

        int tLines = tLinePositions.size();

        boolean tLineFound = false;

        CRLine foundTLine = new CRLine();

        for (int d=0; d<tLines; d++) {

            int tTmpPosMin = tLinePositions.get(d).getLeft();
            int tTmpPosMax = tLinePositions.get(d).getRight();
            float tTmpIntensityMin = tLinePositions.get(d).getIntensityMin();
            int tOppositeMin = 100 - tTmpPosMax;
            int tOppositeMax = 100 - tTmpPosMin;

            // Work out whether we need a width constraint
            int tTmpWidthMin = tLinePositions.get(d).getWidthMin();
            int tTmpWidthMax = tLinePositions.get(d).getWidthMax();

            int lineWidthCheck = -1;

            if (tTmpWidthMin != 999 && tTmpWidthMax != 999)
                lineWidthCheck = 2;
            else if (tTmpWidthMin != 999 && tTmpWidthMax == 999)
                lineWidthCheck = 1;
            else if (tTmpWidthMin == 999 && tTmpWidthMax != 999)
                lineWidthCheck = 0;

            for (int e=0; e<lineNumber; e++) {
                int epos = lines.get(e).getPosition();
                float eIntensity = (float) lines.get(e).getIntensity();
                int width = lines.get(e).getWidth();

                boolean validLine = false;

                if (epos >= tTmpPosMin && epos <= tTmpPosMax) {
                    if (eIntensity > tTmpIntensityMin) {

                        // First, check if we have width values
                        if (lineWidthCheck == 2) {

                            // We have width min/max

                            if (width >= tTmpWidthMin && width <= tTmpWidthMax) {
                                validLine = true;
                            }

                        } else if (lineWidthCheck == 1) {

                            // We have width min only

                            if (width >= tTmpWidthMin) {
                                validLine = true;
                            }

                        } else if (lineWidthCheck == 0) {

                            // We have width max only

                            if (width <= tTmpWidthMax) {
                                validLine = true;
                            }

                        } else {

                            // we have no width constraint

                            validLine = true;
                        }

                        if (validLine == true) {
                            // Keep the most intense valid T line
                            if (tLineFound) {
                                if (lines.get(e).getIntensity() > foundTLine.getIntensity()) {
                                    foundTLine = lines.get(e);
                                }
                            }
                            else {
                                tLineFound = true;
                                foundTLine = lines.get(e);
                            }
                        }
                    }
                }
            }
        }

        float result, percent;
        String resultString = "";
        float cPos, tPos, cPosL, tPosL, percentL;
        String percentString = "";
        if (cLineFound == true && tLineFound == true) {

            cPos = (float) foundCLine.getIntensity();
            tPos = (float) foundTLine.getIntensity();
            cPosL = foundCLine.getCiel();
            tPosL = foundTLine.getCiel();
            percent = ((float)tPos/(float)cPos) * 100;
            result = ((float)tPos/(float)cPos);

            percentL = ((float)tPosL/(float)cPosL) * 100;
            if(useTC2 >= 0){ result = ((float)tPosL/(float)cPosL);}
            percentString = String.format("%.4f", result);
            resultString = percentString;

            return resultString;
        }
        else if (cLineFound == true && tLineFound == false) {

            cPos = (float) foundCLine.getIntensity();
            tPos = (float) 0;
            cPosL = foundCLine.getCiel();
            tPosL = 0;
            percent = tPos/cPos*100;
            result = tPos / cPos;

            percentL = tPosL/cPosL*100;
            if(useTC2 >= 0){ result = ((float)tPosL/(float)cPosL);}
            percentString = String.format("%.4f", result);
            resultString = percentString;

            return resultString;

        }
        else if(cLineFound == false && tLineFound == false) {

            cPos = 0;
            tPos = (float) foundTLine.getIntensity();
            cPosL = 0;
            tPosL = foundTLine.getCiel();
            percent = tPos/cPos*100;
            result = tPos / cPos;

            percentL = tPosL/cPosL*100;
            if(useTC2 >= 0){ result = ((float)tPosL/(float)cPosL);}
            percentString = String.format("%.4f", result);
            resultString = percentString;

            return resultString;

        }else{

            cPos = 0;
            tPos = 0;
            cPosL = 0;
            tPosL = 0;
            percent = tPos/cPos*100;
            result = tPos / cPos;

            percentL = tPosL/cPosL*100;
            if(useTC2 >= 0){ result = ((float)tPosL/(float)cPosL);}
            percentString = String.format("%.4f", result);
            resultString = percentString;

            return resultString;
        }
    }

    public static String analyzeQuantitative(CRTaskItem taskItem, CRTester tester, boolean showTC) {


        // Get the lines we found from the first region of interest

        CRRegionOfInterest region = (CRRegionOfInterest) taskItem.getRegionsOfInterest().get(0);

        List<CRLine> cLinesOppositeSide = new ArrayList<CRLine>();
        float ratio;
        String result = "";

        // Get the pre-analysed lines

        List<CRLine> lines = region.getLines();

        int lineNumber = lines.size();

        boolean cLineFound = false;
        boolean oppositeCLineFound = false;

        CRLinePosition cLine = new CRLinePosition();
        List<CRLinePosition> tLinePositions = new ArrayList<CRLinePosition>();

        for (CRLinePosition position : tester.getLinePositions()) {

            // Separate the C line position from the T line positions
            if (position.getName().equals("C")) {
                cLine = position;
            }
            else if (position.getName().indexOf("ignore") == -1) {
                tLinePositions.add(position);
            }

        }

        //set values for C line
        int cLineMin = cLine.getLeft();
        int cLineMax = cLine.getRight();

        int cOppositeMin = 100 - cLineMax;
        int cOppositeMax = 100 - cLineMin;

        CRLine foundCLine = new CRLine();
        for (int i = 0; i < lineNumber; i++) {

            int pos = lines.get(i).getPosition();
            float tmpIntensity = (float) lines.get(i).getIntensity();

            if (pos >= cLineMin && pos <= cLineMax) {
                // Keep the most intense line in the C range
                if (cLineFound) {
                    if (lines.get(i).getIntensity() > foundCLine.getIntensity()) {
                        foundCLine = lines.get(i);
                    }
                } else {
                    cLineFound = true;
                    foundCLine = lines.get(i);
                }
            } else if (pos >= cOppositeMin && pos <= cOppositeMax) {
                if (tmpIntensity > cLine.getIntensityMin()) {
                    oppositeCLineFound = true;
                }
            }
        }

        int tLines = tLinePositions.size();

        boolean tLineFound = false;

        CRLine foundTLine = new CRLine();


        for (int d = 0; d < tLines; d++) {

            int tTmpPosMin = tLinePositions.get(d).getLeft();
            int tTmpPosMax = tLinePositions.get(d).getRight();
            float tTmpIntensityMin = tLinePositions.get(d).getIntensityMin();
            int tOppositeMin = 100 - tTmpPosMax;
            int tOppositeMax = 100 - tTmpPosMin;

            // Work out whether we need a width constraint
            int tTmpWidthMin = tLinePositions.get(d).getWidthMin();
            int tTmpWidthMax = tLinePositions.get(d).getWidthMax();

            int lineWidthCheck = -1;

            if (tTmpWidthMin != 999 && tTmpWidthMax != 999)
                lineWidthCheck = 2;
            else if (tTmpWidthMin != 999 && tTmpWidthMax == 999)
                lineWidthCheck = 1;
            else if (tTmpWidthMin == 999 && tTmpWidthMax != 999)
                lineWidthCheck = 0;

            for (int e = 0; e < lineNumber; e++) {
                int epos = lines.get(e).getPosition();
                float eIntensity = (float) lines.get(e).getIntensity();
                int width = lines.get(e).getWidth();

                boolean validLine = false;

                if (epos >= tTmpPosMin && epos <= tTmpPosMax) {
                    if (eIntensity > tTmpIntensityMin) {

                        // First, check if we have width values
                        if (lineWidthCheck == 2) {

                            // We have width min/max

                            if (width >= tTmpWidthMin && width <= tTmpWidthMax) {
                                validLine = true;
                            }

                        } else if (lineWidthCheck == 1) {

                            // We have width min only

                            if (width >= tTmpWidthMin) {
                                validLine = true;
                            }

                        } else if (lineWidthCheck == 0) {

                            // We have width max only

                            if (width <= tTmpWidthMax) {
                                validLine = true;
                            }

                        } else {

                            // we have no width constraint
                            validLine = true;
                        }

                        if (validLine == true) {
                            // Keep the most intense valid T line
                            if (tLineFound) {
                                if (lines.get(e).getIntensity() > foundTLine.getIntensity()) {
                                    foundTLine = lines.get(e);
                                }
                            } else {
                                tLineFound = true;
                                foundTLine = lines.get(e);
                            }
                        }
                    }
                }
            }
        }


        float cPos, tPos, cPosL, tPosL, percent, percentL;
        if (cLineFound == true && tLineFound == true) {

            cPos = (float) foundCLine.getIntensity();
            tPos = (float) foundTLine.getIntensity();
            cPosL = foundCLine.getCiel();
            tPosL = foundTLine.getCiel();
            percent = ((float) tPos / (float) cPos) * 100;
            ratio = ((float) tPos / (float) cPos);

            percentL = ((float) tPosL / (float) cPosL) * 100;
            if (useTC2 >= 0) {
                ratio = ((float) tPosL / (float) cPosL);
            }
            result = getWeeks(ratio, tester, percent, percentL, showTC);

            return result;
        } else if (cLineFound == true && tLineFound == false) {

            cPos = (float) foundCLine.getIntensity();
            tPos = (float) 0;
            cPosL = foundCLine.getCiel();
            tPosL = 0;
            percent = tPos / cPos * 100;
            ratio = tPos / cPos;

            percentL = tPosL / cPosL * 100;
            if (useTC2 >= 0) {
                ratio = ((float) tPosL / (float) cPosL);
            }
            result = getWeeks(ratio, tester, percent, percentL, showTC);

            return result;

        } else if (cLineFound == false && tLineFound == false) {

            cPos = 0;
            tPos = (float) foundTLine.getIntensity();
            cPosL = 0;
            tPosL = foundTLine.getCiel();
            percent = tPos / cPos * 100;
            ratio = tPos / cPos;

            percentL = tPosL / cPosL * 100;
            if (useTC2 >= 0) {
                ratio = ((float) tPosL / (float) cPosL);
            }
            result = getWeeks(ratio, tester, percent, percentL, showTC);

            return result;

        } else {

            cPos = 0;
            tPos = 0;
            cPosL = 0;
            tPosL = 0;
            percent = tPos / cPos * 100;
            ratio = tPos / cPos;

            percentL = tPosL / cPosL * 100;
            if (useTC2 >= 0) {
                ratio = ((float) tPosL / (float) cPosL);
            }
            result = getWeeks(ratio, tester, percent, percentL, showTC);

            return result;
        }
    }


    public static String getWeeks(float ratio, int ratioIntensityCutoff){
        String result = "";

        if(ratio >= 0.0 && ratio < 0.02){result += "Negative";}
        else if(ratio >= 0.02 && ratio < 0.0336){result += "Pregnancy week 2-3";}
        else if(ratio >= 0.0336 && ratio < 0.1202){result += "Pregnancy week 3-4";}
        else if(ratio >= 0.1202 && ratio < 0.9032){result += "Pregnancy week 4-5";}
        else if(ratio >= 0.9032){result += "Pregnancy week 5-6";}

        return result;
    }

    public static String getWeeks(float ratio, CRTester tester, float percent, float percentL, boolean showTC) {
        String result = "";

        for(TCRatioRule tcRatioRule : tester.getTCRatioRules()){
            if (tcRatioRule == null){result += "Invalid rule";}
            else {
                if (ratio >= tcRatioRule.getMin() && ratio < tcRatioRule.getMax()) {
                    result += tcRatioRule.getName();
                    break;
                }
            }
        }

        if(showTC == true){
            String percentString = String.format("%.2f", percent);
            String percentLString = String.format("%.2f", percentL);
            if(useTC2 >= 0){
                result += " (T/C ratios " + percentString + "% " + percentLString + "%)";
            }
            else{
                result += " (T/C ratio " + percentString + "%)";
            }

        }

        return result;
    }


}
