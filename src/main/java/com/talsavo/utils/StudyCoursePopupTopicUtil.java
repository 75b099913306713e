/*
 * Holds the popup topic groups that are not yet completed as time windows in seconds, and hands
 * each one out once when a playback position falls inside its window. The constructor turns each
 * group into a range from its time to five seconds later, keeps the ranges in input order, and
 * maps each range array to its group. A lookup searches the ranges recursively; on a hit it
 * removes that range and its group, so later calls cannot return the group again. release empties
 * and drops both collections; after that, lookups return null and isEmpty reports true.
 */
package com.talsavo.utils;

import com.talsavo.model.StudyCoursePopupTopicGroupInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyCoursePopupTopicUtil {
    
    /**
     * Seconds added after a group's time to form its window, so a group at 30 matches positions 30
     * through 35 inclusive.
     */
    private static final int ALLOW_AFTER_RANGE = 5; // sec
    private List<long[]> positionRangeList;
    /**
     * Keyed by the exact long[] instances held in positionRangeList; arrays hash by identity, so a
     * lookup must pass that same array.
     */
    private Map<long[], StudyCoursePopupTopicGroupInfoModel> unPopupTopicGroupMap;
    
    
    
    public StudyCoursePopupTopicUtil(
                            List<StudyCoursePopupTopicGroupInfoModel> popupTopicGroupList) {
        // With a null list both collections stay null, and every later lookup returns null.
        if (popupTopicGroupList != null) {
            positionRangeList = new ArrayList<long[]>();
            unPopupTopicGroupMap = new HashMap<long[], StudyCoursePopupTopicGroupInfoModel>();
            for (StudyCoursePopupTopicGroupInfoModel popupTopicGroup : popupTopicGroupList) {
                // Completed groups get no range and are never returned.
                if (!popupTopicGroup.isCompleted()) {
                    long[] positionRange = new long[2];
                    positionRange[0] = popupTopicGroup.getTimeSecond();
                    positionRange[1] = positionRange[0] + ALLOW_AFTER_RANGE;
                    positionRangeList.add(positionRange);
                    unPopupTopicGroupMap.put(positionRange, popupTopicGroup);
                }
            }
        }
    }
    
    
    public StudyCoursePopupTopicGroupInfoModel getPopupTopicGroupByPosition(long position) {
        StudyCoursePopupTopicGroupInfoModel tryTopicGroup = null;
        
        // Negative positions and a null list return null straight away; an empty list gives end
        // index -1, which the recursive search treats as an empty span.
        if (position >= 0 && positionRangeList != null) {
            tryTopicGroup = getPopupTopicGroupByPosition(
                    position, 0, positionRangeList.size() - 1);
        }
        
        return tryTopicGroup;
    }
    
    /***************************************************************/
    
    public void release() {
        if (positionRangeList != null) {
            positionRangeList.clear();
            positionRangeList = null;
        }
        
        if (unPopupTopicGroupMap != null) {
            unPopupTopicGroupMap.clear();
            unPopupTopicGroupMap = null;
        }
    }
    
    /***************************************************************/
    
    public boolean isEmpty() {
        return positionRangeList == null || positionRangeList.isEmpty();
    }
    
    /**
     * @return start of the first range and end of the last range, or null if there are none
     */
    public long[] getPopupTopicRange() {
        long[] startEndPosition = null;
        if (positionRangeList != null && !positionRangeList.isEmpty()) {
            startEndPosition = new long[2];
            // With ranges [10,15] and [40,45] this returns [10,45]; it reads the first and last
            // entries, not the smallest and largest values.
            startEndPosition[0] = positionRangeList.get(0)[0];
            startEndPosition[1] = positionRangeList.get(positionRangeList.size() - 1)[1];
        }
        
        return startEndPosition;
    }
    
    
    /**
     * Splits the span in half and searches the left half before the right. A span is skipped when
     * the position is before its first range's start or after its last range's end, so the pruning
     * assumes groups arrive in ascending time order. Example: with ranges [10,15],[40,45],[70,75]
     * and position 42, span 0..2 passes, 0..1 passes, index 0 misses and index 1 matches.
     */
    private StudyCoursePopupTopicGroupInfoModel getPopupTopicGroupByPosition(
                                    long position, int startIndex, int endIndex) {
        
        StudyCoursePopupTopicGroupInfoModel tryTopicGroup = null;
        
        if (startIndex <= endIndex) {
            if (startIndex == endIndex) {
                long[] range = positionRangeList.get(startIndex);
                if (range[0] <= position && range[1] >= position) {
                    // Only the first matching range is popped; an overlapping later window can
                    // match on a later call.
                    tryTopicGroup = popTopicGroupByRange(startIndex, range);
                }
                
            } else {
                long[] startRange = positionRangeList.get(startIndex);
                long[] endRange = positionRangeList.get(endIndex);
                if (position >= startRange[0] && position <= endRange[1]) {
                    int middleIndex = (startIndex + endIndex) / 2;
                    tryTopicGroup = getPopupTopicGroupByPosition(
                            position, startIndex, middleIndex);
                    
                    if (tryTopicGroup == null) {
                        tryTopicGroup = getPopupTopicGroupByPosition(
                                position, middleIndex + 1, endIndex);
                    }
                }
            }
        }
        
        
        return tryTopicGroup;
    }
    
    
    /**
     * Removes the range from both the map and the list by index, keeping the two in step so each
     * group is returned at most once.
     */
    private synchronized StudyCoursePopupTopicGroupInfoModel popTopicGroupByRange(
            int index,
            long[] range) {
        
        StudyCoursePopupTopicGroupInfoModel popupTopicGroup = unPopupTopicGroupMap.remove(range);
        positionRangeList.remove(index);
        
        return popupTopicGroup;
    }
}
