/*
 * Turns one sticker JSON object into a FaceMode in two passes. The first pass walks "transitions",
 * building each transition's targets and conditions and also gathering flat lists of them across
 * all transitions. The second pass walks "parts", reading each part's size, frame timing, depth,
 * position, scale and rotation points, then links the part to the first target whose targetPart
 * equals the part's key. Parts and transitions are stored on the FaceMode only after both passes
 * succeed, so any missing or mistyped field leaves them unset. Two helpers remap certain point
 * indices while the useJalvatra flag is on.
 */
package com.cyranor.filter.glfilter.resourcest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceModeParse {

    /**
     * The object must hold "transitions" and "parts" objects; parsing stops at the first absent or
     * wrongly typed field, and the JSONException is caught below rather than thrown.
     */
    public static FaceMode parse(final JSONObject object) {
        FaceMode mFaceMode = new FaceMode();

        try {
            JSONObject transitions = object.getJSONObject("transitions");
            Iterator<String> iterator = transitions.keys();
            FaceMode.TransitionsDTO transitionsDTO = new FaceMode.TransitionsDTO();
            // Both lists gather entries from every transition in keys() order. TargetsDTOList and
            // targetConditionsList are read by the part loop below at the same index, so they must
            // keep being filled in step.
            List<FaceMode.TransitionsDTO.TransitionDTO.TargetsDTO> TargetsDTOList = new ArrayList<>();
            // Holds every condition of every transition; each linked part is given this same list
            // object, not a copy.
            List<FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO> allConditionsDTOList = new ArrayList<>();
            List<FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO> targetConditionsList = new ArrayList<>();
            /*  解析transitions */
            while (iterator.hasNext()) {
                String next = iterator.next();
                JSONObject item = transitions.getJSONObject(next);
                // Both arrays are required, so a transition lacking either one aborts the whole
                // parse.
                JSONArray conditions = item.getJSONArray("conditions");
                JSONArray targets = item.getJSONArray("targets");
                FaceMode.TransitionsDTO.TransitionDTO transitionDTO = new FaceMode.TransitionsDTO.TransitionDTO();
                List<FaceMode.TransitionsDTO.TransitionDTO.TargetsDTO> targets1 = new ArrayList<>();
                // The list is attached before it is filled, so the transition holds the targets
                // added in the loop below.
                transitionDTO.setTargets(targets1);
                for (int i = 0; i < targets.length(); i++) {
                    JSONObject item1 = targets.getJSONObject(i);
                    FaceMode.TransitionsDTO.TransitionDTO.TargetsDTO targetsDTO = new FaceMode.TransitionsDTO.TransitionDTO.TargetsDTO();
                    // loop is read as an int; the part loop later treats only 0 as looping.
                    targetsDTO.setLoop(item1.getInt("loop"));
                    targetsDTO.setTargetPart(item1.getString("targetPart"));
                    targets1.add(targetsDTO);
                    TargetsDTOList.add(targetsDTO);
                }

                List<FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO> conditions1 = new ArrayList<>();
                transitionDTO.setConditions(conditions1);
                for (int i = 0; i < conditions.length(); i++) {
                    JSONObject item1 = conditions.getJSONObject(i);
                    FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO conditionsDTO = new FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO();
                    conditionsDTO.setTriggers(item1.getString("triggers"));
                    conditions1.add(conditionsDTO);
                    allConditionsDTOList.add(conditionsDTO);
                }
                // Adds exactly one entry per target so both flat lists grow by the same amount.
                // Example: 3 targets and 2 conditions pair them with conditions 0, 1 and 1 through
                // Math.min(i, 1); a transition with no conditions gives every target null.
                for (int i = 0; i < targets1.size(); i++) {
                    targetConditionsList.add(conditions1.isEmpty() ? null : conditions1.get(Math.min(i, conditions1.size() - 1)));
                }

                // Transitions are appended in keys() order, the same order in which the flat lists
                // were filled.
                transitionsDTO.getTransitions().add(transitionDTO);
            }
            // Parts are read after all transitions so the flat target list is complete before any
            // matching.
            JSONObject parts = object.getJSONObject("parts");
            Iterator<String> partsIterator = parts.keys();
            FaceMode.PartsDTO partsDTO = new FaceMode.PartsDTO();
            ArrayList<FaceMode.PartsDTO.EarsDTO> objects = new ArrayList<>();
            while (partsIterator.hasNext()) {
                /*  parts中的key和Target中的targetPart是对应的 */
                String key = partsIterator.next();
                JSONObject item = parts.getJSONObject(key);
                FaceMode.PartsDTO.EarsDTO earsDTO = new FaceMode.PartsDTO.EarsDTO();
                earsDTO.setKey(key);
                // getInt throws on a missing or non-numeric field, which ends the whole parse.
                earsDTO.setWidth(item.getInt("width"));
                earsDTO.setHeight(item.getInt("height"));
                earsDTO.setFrameCount(item.getInt("frameCount"));
                earsDTO.setTargetFPS(item.getInt("targetFPS"));
                earsDTO.setZPosition(item.getInt("zPosition"));
                // Each helper throws JSONException on a missing sub-object or array, aborting the
                // parse like the fields above.
                parsePosition(item, earsDTO);
                parseScale(item, earsDTO);
                parseRotateCenter(item, earsDTO);
                objects.add(earsDTO);

                // 匹配key和那几个targetPart一致，保存
                for (int i = 0; i < TargetsDTOList.size(); i++) {
                    // Only the first target naming this part is used because of the break; a part
                    // with no matching target keeps the default values of stickerLooping and
                    // conditionsDTO.
                    FaceMode.TransitionsDTO.TransitionDTO.TargetsDTO allTargetsDTO = TargetsDTOList.get(i);
                    if (!allTargetsDTO.getTargetPart().equals(earsDTO.getKey())) {
                        continue;
                    }
                    // A loop value of 0 makes the sticker loop; any other value, e.g. 1, sets
                    // stickerLooping to false.
                    earsDTO.stickerLooping = allTargetsDTO.getLoop() == 0;
                    // The condition comes from the same transition as the matching target, paired
                    // by position within that transition (the last one if it has fewer conditions).
                    FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO conditionsDTO = targetConditionsList.get(i);
                    // The start flag is set on the shared condition object, so it shows through
                    // the transition's own list, allConditions and every part paired with that
                    // condition.
                    if (conditionsDTO != null && "H.face.appear".equals(conditionsDTO.getTriggers())) {
                        conditionsDTO.start = true;
                    }
                    earsDTO.conditionsDTO = conditionsDTO;
                    earsDTO.allConditions = allConditionsDTOList;
                    break;
                }
                // The same list is passed on each pass, so partsDTO ends up holding every part; an
                // empty "parts" object never reaches this call.
                partsDTO.setDtoArrayList(objects);
            }
            mFaceMode.setParts(partsDTO);
            mFaceMode.setTransitions(transitionsDTO);

        } catch (JSONException e) {
            // The FaceMode returned after an error has no parts or transitions assigned, since
            // those setters come after both passes; ResourceHelper still names it and adds it to
            // its list.
            e.printStackTrace();
        }
        return mFaceMode;
    }

    /**
     * Reads the required "rotateCenter" array of {index, x, y} points; unlike position and scale
     * points, x and y are read as ints here.
     */
    private static void parseRotateCenter(JSONObject item, FaceMode.PartsDTO.EarsDTO earsDTO) throws JSONException {
        JSONArray rotateCenter = item.getJSONArray("rotateCenter");
        List<FaceMode.PartsDTO.EarsDTO.RotateCenterDTO> rotateCenterDTOS = new ArrayList<>();
        for (int i = 0; i < rotateCenter.length(); i++) {
            FaceMode.PartsDTO.EarsDTO.RotateCenterDTO rotateCenterDTO = new FaceMode.PartsDTO.EarsDTO.RotateCenterDTO();
            JSONObject Point = rotateCenter.getJSONObject(i);
            rotateCenterDTO.setIndex(Point.getInt("index"));
            rotateCenterDTO.setX(Point.getInt("x"));
            rotateCenterDTO.setY(Point.getInt("y"));

            rotateCenterDTOS.add(rotateCenterDTO);
        }
        earsDTO.setRotateCenter(rotateCenterDTOS);

    }


    /**
     * Reads "scale" with "scaleX" and "scaleY", each holding required "pointA" and "pointB" arrays
     * of {index, x, y} points with double coordinates. Both axes are stored in the ScaleXDTO type,
     * and every point in PointADTO.
     */
    private static void parseScale(JSONObject item, FaceMode.PartsDTO.EarsDTO earsDTO) throws JSONException {
        FaceMode.PartsDTO.EarsDTO.ScaleDTO scaleDTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO();
        JSONObject scaleObject = item.getJSONObject("scale");
        /*  X轴缩放 */
        JSONObject scaleX = scaleObject.getJSONObject("scaleX");
        JSONArray pointAX = scaleX.getJSONArray("pointA");
        JSONArray pointBX = scaleX.getJSONArray("pointB");

        FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO scaleXDTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO();

        List<FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO> pointADTOS = new ArrayList<>();
        for (int i = 0; i < pointAX.length(); i++) {
            JSONObject Point = pointAX.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO pointADTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO();
            pointADTO.setIndex(Point.getInt("index"));
            pointADTO.setX(Point.getDouble("x"));
            pointADTO.setY(Point.getDouble("y"));
            pointADTOS.add(pointADTO);
        }
        scaleXDTO.setPointA(pointADTOS);

        List<FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO> pointBDTOS = new ArrayList<>();
        for (int i = 0; i < pointBX.length(); i++) {
            JSONObject Point = pointBX.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO pointBDTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO();
            pointBDTO.setIndex(Point.getInt("index"));
            pointBDTO.setX(Point.getDouble("x"));
            pointBDTO.setY(Point.getDouble("y"));
            pointBDTOS.add(pointBDTO);
        }
        scaleXDTO.setPointB(pointBDTOS);
        scaleDTO.setScaleX(scaleXDTO);

        /*  Y轴缩放 */
        JSONObject scaleY = scaleObject.getJSONObject("scaleY");
        JSONArray pointAY = scaleY.getJSONArray("pointA");
        JSONArray pointBY = scaleY.getJSONArray("pointB");

        FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO scaleYDTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO();

        List<FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO> pointAYDTOS = new ArrayList<>();
        for (int i = 0; i < pointAY.length(); i++) {
            JSONObject Point = pointAY.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO pointADTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO();
            pointADTO.setIndex(Point.getInt("index"));
            pointADTO.setX(Point.getDouble("x"));
            pointADTO.setY(Point.getDouble("y"));
            pointAYDTOS.add(pointADTO);
        }
        scaleYDTO.setPointA(pointAYDTOS);

        List<FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO> pointBYDTOS = new ArrayList<>();
        for (int i = 0; i < pointBY.length(); i++) {
            JSONObject Point = pointBY.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO pointBDTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO();
            pointBDTO.setIndex(Point.getInt("index"));
            pointBDTO.setX(Point.getDouble("x"));
            pointBDTO.setY(Point.getDouble("y"));
            pointBYDTOS.add(pointBDTO);
        }
        scaleYDTO.setPointB(pointBYDTOS);
        scaleDTO.setScaleY(scaleYDTO);

        earsDTO.setScale(scaleDTO);
    }

    /**
     * Reads "position" with required "positionX" and "positionY" arrays of {index, x, y} points,
     * both stored as PositionXDTO. The DTO is attached to the part only after both arrays parse,
     * so a bad point leaves the part's position unset, and the exception then aborts the whole
     * parse.
     */
    private static void parsePosition(JSONObject item, FaceMode.PartsDTO.EarsDTO earsDTO) throws JSONException {
        JSONObject position = item.getJSONObject("position");
        JSONArray positionX = position.getJSONArray("positionX");
        JSONArray positionY = position.getJSONArray("positionY");
        FaceMode.PartsDTO.EarsDTO.PositionDTO positionDTO = new FaceMode.PartsDTO.EarsDTO.PositionDTO();
        List<FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO> positionXDTOS = new ArrayList<>();
        for (int i = 0; i < positionX.length(); i++) {
            JSONObject Point = positionX.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO positionXDTO = new FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO();
            positionXDTO.setIndex(Point.getInt("index"));
            positionXDTO.setX(Point.getDouble("x"));
            positionXDTO.setY(Point.getDouble("y"));
            positionXDTOS.add(positionXDTO);
        }
        List<FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO> positionXDTOS1 = new ArrayList<>();
        for (int i = 0; i < positionY.length(); i++) {
            JSONObject Point = positionY.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO positionxdto = new FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO();
            positionxdto.setIndex(Point.getInt("index"));
            positionxdto.setX(Point.getDouble("x"));
            positionxdto.setY(Point.getDouble("y"));
            positionXDTOS1.add(positionxdto);
        }
        positionDTO.setPositionX(positionXDTOS);
        positionDTO.setPositionY(positionXDTOS1);
        earsDTO.setPosition(positionDTO);
    }

    /**
     * A compile-time constant set to true, so the remapping branches below always run.
     */
    public final static boolean useJalvatra = true;

    /**
     * Returns the point's index with 46 swapped for 69 while useJalvatra is set; e.g. 46 gives 69
     * and 30 gives 30. The stored DTO is not changed.
     */
    public static int getRotateCenterIndex(FaceMode.PartsDTO.EarsDTO.RotateCenterDTO rotateCenterDTO) {
        if (useJalvatra) {
            if (rotateCenterDTO.getIndex() == 46) {
                return 69;
            }
        }
        return rotateCenterDTO.getIndex();
    }

    /**
     * Works like getRotateCenterIndex for position points: 74 becomes 55, 77 becomes 105, and any
     * other index is returned as stored.
     */
    public static int getPositionIndex(FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO positionxdto) {
        if (useJalvatra) {
            if (positionxdto.getIndex() == 74) {
                return 55;
            } else if (positionxdto.getIndex() == 77) {
                return 105;
            }
        }
        return positionxdto.getIndex();

    }

}
