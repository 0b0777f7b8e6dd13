/*
 * Holds a face-effect description as a tree of Gson-mapped holder classes, each field bound to a
 * JSON key through @SerializedName: the root keeps beautify strengths, face-morph makeups,
 * face-stretch control tables, the sticker part list and state transitions. Beside the parsed data
 * it carries runtime state the annotations do not bind: the root's name, path and fromFile values,
 * each EarsDTO part's key, conditions, looping and hide flags, and a start flag on each condition.
 * Apart from plain accessors, its only behaviour is reset(), which walks the part list and
 * rewrites hide and start. The parts, and each part's conditionsDTO, must be filled in before
 * reset() can set any start flag to true; with no parts it returns at once.
 */
package com.cyranor.filter.glfilter.resourcest;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Root object a Gson parse produces; every nested holder hangs off one of its fields. Boxed types
 * such as Double and String stay null when the JSON omits their key, so each getter here can
 * return null and callers must check before unboxing or descending further.
 */
public class FaceMode {

    /**
     * Filled from the JSON object under "beautifyParts"; the actual strengths sit two levels down,
     * in BeautifyPartsDTO and then BeautifyDTO.
     */
    @SerializedName("beautifyParts")
    private BeautifyPartsDTO beautifyParts;
    /**
     * Null when "faceMorph" is absent; otherwise holds the makeup list together with its
     * frame-rate and canvas settings.
     */
    @SerializedName("faceMorph")
    private FaceMorphDTO faceMorph;
    @SerializedName("faceStretchParts")
    private FaceStretchPartsDTO faceStretchParts;
    /**
     * Kept as raw text; nothing in this class reads or parses it.
     */
    @SerializedName("newPartField")
    private String newPartField;
    /**
     * Source of the part list that reset() walks; null when the JSON has no "parts" key and
     * setParts was never called, which reset() treats as nothing to do.
     */
    @SerializedName("parts")
    private PartsDTO parts;
    @SerializedName("stickerType")
    private String stickerType;
    /**
     * Both the tool version and the version below stay plain strings, so no ordering or
     * compatibility check happens in this class.
     */
    @SerializedName("toolVersion")
    private String toolVersion;
    /**
     * Boxed Double, so an absent "totalMem" reads back as null rather than 0.0.
     */
    @SerializedName("totalMem")
    private Double totalMem;
    /**
     * Holds the state-transition rules; only the list under "Transition1" inside this object is
     * bound, see TransitionsDTO.
     */
    @SerializedName("transitions")
    private TransitionsDTO transitions;
    @SerializedName("version")
    private String version;

    /**
     * Returns the stored reference itself, not a copy, so edits made through it change this
     * object; null when the key was absent.
     */
    public BeautifyPartsDTO getBeautifyParts() {
        return beautifyParts;
    }

    // 是否来自文件
    private boolean fromFile = false;
    // 贴纸名称
    private String name;
    // 贴纸路径
    private String path;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setFromFile(boolean fromFile) {
        this.fromFile = fromFile;
    }

    public boolean isFromFile() {
        return fromFile;
    }

    public void setBeautifyParts(BeautifyPartsDTO beautifyParts) {
        this.beautifyParts = beautifyParts;
    }

    public FaceMorphDTO getFaceMorph() {
        return faceMorph;
    }

    public void setFaceMorph(FaceMorphDTO faceMorph) {
        this.faceMorph = faceMorph;
    }

    public FaceStretchPartsDTO getFaceStretchParts() {
        return faceStretchParts;
    }

    public void setFaceStretchParts(FaceStretchPartsDTO faceStretchParts) {
        this.faceStretchParts = faceStretchParts;
    }

    public String getNewPartField() {
        return newPartField;
    }

    public void setNewPartField(String newPartField) {
        this.newPartField = newPartField;
    }

    public PartsDTO getParts() {
        return parts;
    }

    public void setParts(PartsDTO parts) {
        this.parts = parts;
    }

    public String getStickerType() {
        return stickerType;
    }

    public void setStickerType(String stickerType) {
        this.stickerType = stickerType;
    }

    public String getToolVersion() {
        return toolVersion;
    }

    public void setToolVersion(String toolVersion) {
        this.toolVersion = toolVersion;
    }

    public Double getTotalMem() {
        return totalMem;
    }

    public void setTotalMem(Double totalMem) {
        this.totalMem = totalMem;
    }

    public TransitionsDTO getTransitions() {
        return transitions;
    }

    public void setTransitions(TransitionsDTO transitions) {
        this.transitions = transitions;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Wrapper that only mirrors the JSON nesting "beautifyParts" -> "beautify"; it adds no logic
     * of its own.
     */
    public static class BeautifyPartsDTO {

        @SerializedName("beautify")
        private BeautifyDTO beautify;

        public BeautifyDTO getBeautify() {
            return beautify;
        }

        public void setBeautify(BeautifyDTO beautify) {
            this.beautify = beautify;
        }

        /**
         * Beautify strengths as parsed. contrastStrength and saturationStrength are Integer while
         * the others are Double, so Gson expects whole numbers for those two and fails the parse
         * on a fractional value such as 0.5. Every field is boxed and stays null when its key is
         * missing; no default is applied and no range is checked here.
         */
        public static class BeautifyDTO {

            @SerializedName("contrastStrength")
            private Integer contrastStrength;
            @SerializedName("enlargeRatio")
            private Double enlargeRatio;
            @SerializedName("reddenStrength")
            private Double reddenStrength;
            @SerializedName("saturationStrength")
            private Integer saturationStrength;
            @SerializedName("shrinkRatio")
            private Double shrinkRatio;
            @SerializedName("smallRatio")
            private Double smallRatio;
            @SerializedName("smoothStrength")
            private Double smoothStrength;
            @SerializedName("whitenStrength")
            private Double whitenStrength;

            public Integer getContrastStrength() {
                return contrastStrength;
            }

            public void setContrastStrength(Integer contrastStrength) {
                this.contrastStrength = contrastStrength;
            }

            public Double getEnlargeRatio() {
                return enlargeRatio;
            }

            public void setEnlargeRatio(Double enlargeRatio) {
                this.enlargeRatio = enlargeRatio;
            }

            public Double getReddenStrength() {
                return reddenStrength;
            }

            public void setReddenStrength(Double reddenStrength) {
                this.reddenStrength = reddenStrength;
            }

            public Integer getSaturationStrength() {
                return saturationStrength;
            }

            public void setSaturationStrength(Integer saturationStrength) {
                this.saturationStrength = saturationStrength;
            }

            public Double getShrinkRatio() {
                return shrinkRatio;
            }

            public void setShrinkRatio(Double shrinkRatio) {
                this.shrinkRatio = shrinkRatio;
            }

            public Double getSmallRatio() {
                return smallRatio;
            }

            public void setSmallRatio(Double smallRatio) {
                this.smallRatio = smallRatio;
            }

            public Double getSmoothStrength() {
                return smoothStrength;
            }

            public void setSmoothStrength(Double smoothStrength) {
                this.smoothStrength = smoothStrength;
            }

            public Double getWhitenStrength() {
                return whitenStrength;
            }

            public void setWhitenStrength(Double whitenStrength) {
                this.whitenStrength = whitenStrength;
            }
        }
    }

    /**
     * Face-morph settings: a frame-rate target, a discard-frame switch, a canvas size and the list
     * of makeup entries.
     */
    public static class FaceMorphDTO {

        @SerializedName("allowDiscardFrame")
        private Boolean allowDiscardFrame;
        /**
         * Parsed as a list of integers of any length; no element count is enforced here, so a
         * reader expecting a fixed number of entries must check size() itself.
         */
        @SerializedName("canvasSize")
        private List<Integer> canvasSize;
        /**
         * Null, not empty, when "makeups" is missing, because this field has no initializer.
         */
        @SerializedName("makeups")
        private List<MakeupsDTO> makeups;
        @SerializedName("targetFPS")
        private Integer targetFPS;

        public Boolean getAllowDiscardFrame() {
            return allowDiscardFrame;
        }

        public void setAllowDiscardFrame(Boolean allowDiscardFrame) {
            this.allowDiscardFrame = allowDiscardFrame;
        }

        public List<Integer> getCanvasSize() {
            return canvasSize;
        }

        public void setCanvasSize(List<Integer> canvasSize) {
            this.canvasSize = canvasSize;
        }

        public List<MakeupsDTO> getMakeups() {
            return makeups;
        }

        public void setMakeups(List<MakeupsDTO> makeups) {
            this.makeups = makeups;
        }

        public Integer getTargetFPS() {
            return targetFPS;
        }

        public void setTargetFPS(Integer targetFPS) {
            this.targetFPS = targetFPS;
        }

        /**
         * One makeup entry. The type, shape, tag and name strings are stored as read, with no
         * validation, and enable is a Boolean, so a missing key gives null, and unboxing that null
         * throws NullPointerException.
         */
        public static class MakeupsDTO {

            @SerializedName("blushType")
            private String blushType;
            @SerializedName("browShape")
            private String browShape;
            @SerializedName("enable")
            private Boolean enable;
            /**
             * Both paths in this class are kept exactly as given; nothing here opens or resolves a
             * file.
             */
            @SerializedName("imagePath")
            private String imagePath;
            @SerializedName("imageScale")
            private Integer imageScale;
            @SerializedName("lipTablePath")
            private String lipTablePath;
            @SerializedName("lipstickType")
            private String lipstickType;
            @SerializedName("name")
            private String name;
            /**
             * Integer list of any length, like canvasSize; neither its count nor its values are
             * checked.
             */
            @SerializedName("position")
            private List<Integer> position;
            @SerializedName("tag")
            private String tag;
            @SerializedName("useOpenMouth")
            private Boolean useOpenMouth;
            /**
             * Bound by the literal key "zPosition"; the accessors are named getZPosition and
             * setZPosition, which does not affect the mapping because Gson reads fields, not
             * accessors.
             */
            @SerializedName("zPosition")
            private Integer zPosition;

            public String getBlushType() {
                return blushType;
            }

            public void setBlushType(String blushType) {
                this.blushType = blushType;
            }

            public Boolean getEnable() {
                return enable;
            }

            public void setEnable(Boolean enable) {
                this.enable = enable;
            }

            public String getImagePath() {
                return imagePath;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }

            public Integer getImageScale() {
                return imageScale;
            }

            public void setImageScale(Integer imageScale) {
                this.imageScale = imageScale;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<Integer> getPosition() {
                return position;
            }

            public void setPosition(List<Integer> position) {
                this.position = position;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public Boolean getUseOpenMouth() {
                return useOpenMouth;
            }

            public void setUseOpenMouth(Boolean useOpenMouth) {
                this.useOpenMouth = useOpenMouth;
            }

            public Integer getZPosition() {
                return zPosition;
            }

            public void setZPosition(Integer zPosition) {
                this.zPosition = zPosition;
            }

            public String getBrowShape() {
                return browShape;
            }

            public void setBrowShape(String browShape) {
                this.browShape = browShape;
            }

            public String getLipTablePath() {
                return lipTablePath;
            }

            public void setLipTablePath(String lipTablePath) {
                this.lipTablePath = lipTablePath;
            }

            public String getLipstickType() {
                return lipstickType;
            }

            public void setLipstickType(String lipstickType) {
                this.lipstickType = lipstickType;
            }
        }
    }

    /**
     * Wrapper mirroring "faceStretchParts" -> "faceStretch" in the JSON, parallel to
     * BeautifyPartsDTO.
     */
    public static class FaceStretchPartsDTO {

        @SerializedName("faceStretch")
        private FaceStretchDTO faceStretch;

        public FaceStretchDTO getFaceStretch() {
            return faceStretch;
        }

        public void setFaceStretch(FaceStretchDTO faceStretch) {
            this.faceStretch = faceStretch;
        }

        public static class FaceStretchDTO {

            /**
             * The coordinate table and the index table are separate lists; this class keeps them
             * as parsed and never checks that their lengths agree, so any pairing between them is
             * left to the code that reads them.
             */
            @SerializedName("ctrlPointCoordTable")
            private List<Double> ctrlPointCoordTable;
            @SerializedName("ctrlPointIndexTable")
            private List<Integer> ctrlPointIndexTable;
            @SerializedName("enable")
            private Boolean enable;
            /**
             * enable and symmetry are boxed Boolean, so an absent key leaves null instead of
             * false.
             */
            @SerializedName("symmetry")
            private Boolean symmetry;
            @SerializedName("zPosition")
            private Integer zPosition;

            public List<Double> getCtrlPointCoordTable() {
                return ctrlPointCoordTable;
            }

            public void setCtrlPointCoordTable(List<Double> ctrlPointCoordTable) {
                this.ctrlPointCoordTable = ctrlPointCoordTable;
            }

            public List<Integer> getCtrlPointIndexTable() {
                return ctrlPointIndexTable;
            }

            public void setCtrlPointIndexTable(List<Integer> ctrlPointIndexTable) {
                this.ctrlPointIndexTable = ctrlPointIndexTable;
            }

            public Boolean getEnable() {
                return enable;
            }

            public void setEnable(Boolean enable) {
                this.enable = enable;
            }

            public Boolean getSymmetry() {
                return symmetry;
            }

            public void setSymmetry(Boolean symmetry) {
                this.symmetry = symmetry;
            }

            public Integer getZPosition() {
                return zPosition;
            }

            public void setZPosition(Integer zPosition) {
                this.zPosition = zPosition;
            }
        }

    }

    public static class PartsDTO {

        /**
         * Starts as an empty ArrayList, so reset() can loop over it even when nothing was ever
         * added; its element type is EarsDTO, not FaceDTO.
         */
        private ArrayList<EarsDTO> dtoArrayList = new ArrayList<>();

        /**
         * Replaces the list reference wholesale; reset() reads it through getDtoArrayList without
         * a null check, so the list set here has to be non-null.
         */
        public void setDtoArrayList(ArrayList<EarsDTO> dtoArrayList) {
            this.dtoArrayList = dtoArrayList;
        }

        /**
         * Returns the live list, so adding or removing parts through it changes what reset()
         * walks.
         */
        public ArrayList<EarsDTO> getDtoArrayList() {
            return dtoArrayList;
        }

        /**
         * Face part description with the same JSON keys as EarsDTO, but every field boxed, so
         * missing keys read back as null instead of 0 or false. Its nested position, scale and
         * group types are declared here apart from the EarsDTO ones and cannot be used in their
         * place.
         */
        public static class FaceDTO {

            @SerializedName("allowDiscardFrame")
            private Boolean allowDiscardFrame;
            @SerializedName("blendMode")
            private Integer blendMode;
            @SerializedName("enable")
            private Boolean enable;
            @SerializedName("frameCount")
            private Integer frameCount;
            @SerializedName("height")
            private Integer height;
            @SerializedName("hotlinkEnable")
            private Boolean hotlinkEnable;
            /**
             * Anchor description for the part; see PositionDTO below, whose Y list is untyped.
             */
            @SerializedName("position")
            private PositionDTO position;
            @SerializedName("positionRelationType")
            private Integer positionRelationType;
            @SerializedName("positionType")
            private Integer positionType;
            @SerializedName("positionType2")
            private Integer positionType2;
            /**
             * List of indexed x/y entries; null when "rotateCenter" is absent.
             */
            @SerializedName("rotateCenter")
            private List<RotateCenterDTO> rotateCenter;
            @SerializedName("scale")
            private ScaleDTO scale;
            @SerializedName("stickerGroup")
            private StickerGroupDTO stickerGroup;
            @SerializedName("targetFPS")
            private Integer targetFPS;
            @SerializedName("targetType")
            private String targetType;
            @SerializedName("width")
            private Integer width;
            @SerializedName("zPosition")
            private Integer zPosition;

            public Boolean getAllowDiscardFrame() {
                return allowDiscardFrame;
            }

            public void setAllowDiscardFrame(Boolean allowDiscardFrame) {
                this.allowDiscardFrame = allowDiscardFrame;
            }

            public Integer getBlendMode() {
                return blendMode;
            }

            public void setBlendMode(Integer blendMode) {
                this.blendMode = blendMode;
            }

            public Boolean getEnable() {
                return enable;
            }

            public void setEnable(Boolean enable) {
                this.enable = enable;
            }

            public Integer getFrameCount() {
                return frameCount;
            }

            public void setFrameCount(Integer frameCount) {
                this.frameCount = frameCount;
            }

            public Integer getHeight() {
                return height;
            }

            public void setHeight(Integer height) {
                this.height = height;
            }

            public Boolean getHotlinkEnable() {
                return hotlinkEnable;
            }

            public void setHotlinkEnable(Boolean hotlinkEnable) {
                this.hotlinkEnable = hotlinkEnable;
            }

            public PositionDTO getPosition() {
                return position;
            }

            public void setPosition(PositionDTO position) {
                this.position = position;
            }

            public Integer getPositionRelationType() {
                return positionRelationType;
            }

            public void setPositionRelationType(Integer positionRelationType) {
                this.positionRelationType = positionRelationType;
            }

            public Integer getPositionType() {
                return positionType;
            }

            public void setPositionType(Integer positionType) {
                this.positionType = positionType;
            }

            public Integer getPositionType2() {
                return positionType2;
            }

            public void setPositionType2(Integer positionType2) {
                this.positionType2 = positionType2;
            }

            public List<RotateCenterDTO> getRotateCenter() {
                return rotateCenter;
            }

            public void setRotateCenter(List<RotateCenterDTO> rotateCenter) {
                this.rotateCenter = rotateCenter;
            }

            public ScaleDTO getScale() {
                return scale;
            }

            public void setScale(ScaleDTO scale) {
                this.scale = scale;
            }

            public StickerGroupDTO getStickerGroup() {
                return stickerGroup;
            }

            public void setStickerGroup(StickerGroupDTO stickerGroup) {
                this.stickerGroup = stickerGroup;
            }

            public Integer getTargetFPS() {
                return targetFPS;
            }

            public void setTargetFPS(Integer targetFPS) {
                this.targetFPS = targetFPS;
            }

            public String getTargetType() {
                return targetType;
            }

            public void setTargetType(String targetType) {
                this.targetType = targetType;
            }

            public Integer getWidth() {
                return width;
            }

            public void setWidth(Integer width) {
                this.width = width;
            }

            public Integer getZPosition() {
                return zPosition;
            }

            public void setZPosition(Integer zPosition) {
                this.zPosition = zPosition;
            }

            /**
             * positionX is bound to typed PositionXDTO entries, but positionY is a wildcard list,
             * so Gson has no class to map its elements to; they come back as Gson's generic JSON
             * values and cannot be read through index, x and y accessors.
             */
            public static class PositionDTO {

                @SerializedName("positionX")
                private List<PositionXDTO> positionX;
                @SerializedName("positionY")
                private List<?> positionY;

                public List<PositionXDTO> getPositionX() {
                    return positionX;
                }

                public void setPositionX(List<PositionXDTO> positionX) {
                    this.positionX = positionX;
                }

                public List<?> getPositionY() {
                    return positionY;
                }

                public void setPositionY(List<?> positionY) {
                    this.positionY = positionY;
                }

                /**
                 * One indexed point: index plus x and y, all boxed and nullable.
                 */
                public static class PositionXDTO {

                    @SerializedName("index")
                    private Integer index;
                    @SerializedName("x")
                    private Double x;
                    @SerializedName("y")
                    private Double y;

                    public Integer getIndex() {
                        return index;
                    }

                    public void setIndex(Integer index) {
                        this.index = index;
                    }

                    public Double getX() {
                        return x;
                    }

                    public void setX(Double x) {
                        this.x = x;
                    }

                    public Double getY() {
                        return y;
                    }

                    public void setY(Double y) {
                        this.y = y;
                    }
                }
            }

            /**
             * Same index/x/y shape as PositionXDTO but a separate class; a list of these is what
             * "rotateCenter" holds.
             */
            public static class RotateCenterDTO {

                @SerializedName("index")
                private Integer index;
                @SerializedName("x")
                private Double x;
                @SerializedName("y")
                private Double y;

                public Integer getIndex() {
                    return index;
                }

                public void setIndex(Integer index) {
                    this.index = index;
                }

                public Double getX() {
                    return x;
                }

                public void setX(Double x) {
                    this.x = x;
                }

                public Double getY() {
                    return y;
                }

                public void setY(Double y) {
                    this.y = y;
                }
            }

            /**
             * scaleX and scaleY share the ScaleXDTO type, so both axes carry the same
             * pointA/pointB layout.
             */
            public static class ScaleDTO {

                @SerializedName("scaleX")
                private ScaleXDTO scaleX;
                @SerializedName("scaleY")
                private ScaleXDTO scaleY;

                public ScaleXDTO getScaleX() {
                    return scaleX;
                }

                public void setScaleX(ScaleXDTO scaleX) {
                    this.scaleX = scaleX;
                }

                public ScaleXDTO getScaleY() {
                    return scaleY;
                }

                public void setScaleY(ScaleXDTO scaleY) {
                    this.scaleY = scaleY;
                }

                /**
                 * pointA and pointB use two classes, PointDTO and PointBDTO, that declare
                 * identical index/x/y fields, so both lists have the same JSON shape; only the
                 * Java types differ, and an element of one list cannot be stored in the other
                 * without copying.
                 */
                public static class ScaleXDTO {

                    @SerializedName("pointA")
                    private List<PointDTO> pointA;
                    @SerializedName("pointB")
                    private List<PointBDTO> pointB;

                    public List<PointDTO> getPointA() {
                        return pointA;
                    }

                    public void setPointA(List<PointDTO> pointA) {
                        this.pointA = pointA;
                    }

                    public List<PointBDTO> getPointB() {
                        return pointB;
                    }

                    public void setPointB(List<PointBDTO> pointB) {
                        this.pointB = pointB;
                    }

                    public static class PointDTO {

                        @SerializedName("index")
                        private Integer index;
                        @SerializedName("x")
                        private Double x;
                        @SerializedName("y")
                        private Double y;

                        public Integer getIndex() {
                            return index;
                        }

                        public void setIndex(Integer index) {
                            this.index = index;
                        }

                        public Double getX() {
                            return x;
                        }

                        public void setX(Double x) {
                            this.x = x;
                        }

                        public Double getY() {
                            return y;
                        }

                        public void setY(Double y) {
                            this.y = y;
                        }
                    }

                    public static class PointBDTO {

                        @SerializedName("index")
                        private Integer index;
                        @SerializedName("x")
                        private Double x;
                        @SerializedName("y")
                        private Double y;

                        public Integer getIndex() {
                            return index;
                        }

                        public void setIndex(Integer index) {
                            this.index = index;
                        }

                        public Double getX() {
                            return x;
                        }

                        public void setX(Double x) {
                            this.x = x;
                        }

                        public Double getY() {
                            return y;
                        }

                        public void setY(Double y) {
                            this.y = y;
                        }
                    }
                }
            }

            /**
             * groupSize and index are stored as parsed; nothing here checks that index stays below
             * groupSize or that either value is non-negative.
             */
            public static class StickerGroupDTO {

                @SerializedName("groupSize")
                private Integer groupSize;
                @SerializedName("index")
                private Integer index;

                public Integer getGroupSize() {
                    return groupSize;
                }

                public void setGroupSize(Integer groupSize) {
                    this.groupSize = groupSize;
                }

                public Integer getIndex() {
                    return index;
                }

                public void setIndex(Integer index) {
                    this.index = index;
                }
            }
        }

        public static class EarsDTO {

            @SerializedName("allowDiscardFrame")
            private Boolean allowDiscardFrame;
            @SerializedName("blendMode")
            private Integer blendMode;
            @SerializedName("enable")
            private Boolean enable;
            /**
             * Primitive int: an absent "frameCount" reads as 0, so a caller cannot tell a missing
             * count from an explicit zero; the same holds for height, width and the other int
             * fields.
             */
            @SerializedName("frameCount")
            private int frameCount;
            @SerializedName("height")
            private int height;
            /**
             * Primitive boolean, so absence means false; its getter is named getHotlinkEnable
             * rather than isHotlinkEnable.
             */
            @SerializedName("hotlinkEnable")
            private boolean hotlinkEnable;
            @SerializedName("position")
            private PositionDTO position;
            @SerializedName("positionRelationType")
            private int positionRelationType;
            @SerializedName("positionType")
            private int positionType;
            @SerializedName("positionType2")
            private int positionType2;
            @SerializedName("rotateCenter")
            private List<RotateCenterDTO> rotateCenter;
            @SerializedName("scale")
            private ScaleDTO scale;
            @SerializedName("stickerGroup")
            private StickerGroupDTO stickerGroup;
            @SerializedName("targetFPS")
            private int targetFPS;
            @SerializedName("targetType")
            private String targetType;
            @SerializedName("width")
            private int width;
            /**
             * Stored as int but exposed through Integer accessors; see getZPosition and
             * setZPosition.
             */
            @SerializedName("zPosition")
            private int zPosition;
            // sticker part发生的条件
            public List<TransitionsDTO.TransitionDTO.ConditionsDTO> allConditions;
            // 具体条件
            public TransitionsDTO.TransitionDTO.ConditionsDTO conditionsDTO;
            // 对应的key
            private String key;
            // 默认是否循环
            public boolean stickerLooping = true;
            /**
             * Runtime flag with no JSON annotation; reset() sets it back to false on every part in
             * the list, whether or not the part has a conditionsDTO.
             */
            public boolean hide = false;

            public void setKey(String key) {
                this.key = key;
            }

            public String getKey() {
                return key;
            }

            public Boolean getAllowDiscardFrame() {
                return allowDiscardFrame;
            }

            public void setAllowDiscardFrame(Boolean allowDiscardFrame) {
                this.allowDiscardFrame = allowDiscardFrame;
            }

            public Integer getBlendMode() {
                return blendMode;
            }

            public void setBlendMode(Integer blendMode) {
                this.blendMode = blendMode;
            }

            public Boolean getEnable() {
                return enable;
            }

            public void setEnable(Boolean enable) {
                this.enable = enable;
            }

            public int getFrameCount() {
                return frameCount;
            }

            public void setFrameCount(int frameCount) {
                this.frameCount = frameCount;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            /**
             * Returns the primitive directly; a part parsed without "hotlinkEnable" gives false
             * here.
             */
            public boolean getHotlinkEnable() {
                return hotlinkEnable;
            }

            public void setHotlinkEnable(boolean hotlinkEnable) {
                this.hotlinkEnable = hotlinkEnable;
            }

            public PositionDTO getPosition() {
                return position;
            }

            public void setPosition(PositionDTO position) {
                this.position = position;
            }

            public int getPositionRelationType() {
                return positionRelationType;
            }

            public void setPositionRelationType(int positionRelationType) {
                this.positionRelationType = positionRelationType;
            }

            public int getPositionType() {
                return positionType;
            }

            public void setPositionType(int positionType) {
                this.positionType = positionType;
            }

            public int getPositionType2() {
                return positionType2;
            }

            public void setPositionType2(int positionType2) {
                this.positionType2 = positionType2;
            }

            public List<RotateCenterDTO> getRotateCenter() {
                return rotateCenter;
            }

            public void setRotateCenter(List<RotateCenterDTO> rotateCenter) {
                this.rotateCenter = rotateCenter;
            }

            public ScaleDTO getScale() {
                return scale;
            }

            public void setScale(ScaleDTO scale) {
                this.scale = scale;
            }

            public StickerGroupDTO getStickerGroup() {
                return stickerGroup;
            }

            public void setStickerGroup(StickerGroupDTO stickerGroup) {
                this.stickerGroup = stickerGroup;
            }

            public int getTargetFPS() {
                return targetFPS;
            }

            public void setTargetFPS(int targetFPS) {
                this.targetFPS = targetFPS;
            }

            public String getTargetType() {
                return targetType;
            }

            public void setTargetType(String targetType) {
                this.targetType = targetType;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            /**
             * Boxes the stored int, so this never returns null even though its type allows it; an
             * absent JSON key gives 0.
             */
            public Integer getZPosition() {
                return zPosition;
            }

            /**
             * Unboxes into the int field, so passing null throws NullPointerException.
             */
            public void setZPosition(Integer zPosition) {
                this.zPosition = zPosition;
            }

            /**
             * Unlike FaceDTO.PositionDTO, both the X and the Y lists here are typed with
             * PositionXDTO, so Y entries also get index, x and y accessors.
             */
            public static class PositionDTO {

                @SerializedName("positionX")
                private List<PositionXDTO> positionX;
                @SerializedName("positionY")
                private List<PositionXDTO> positionY;

                public List<PositionXDTO> getPositionX() {
                    return positionX;
                }

                public void setPositionX(List<PositionXDTO> positionX) {
                    this.positionX = positionX;
                }

                public List<PositionXDTO> getPositionY() {
                    return positionY;
                }

                public void setPositionY(List<PositionXDTO> positionY) {
                    this.positionY = positionY;
                }

                /**
                 * Primitive fields: missing keys read as 0 and 0.0. The x and y setters take
                 * Double and unbox it into the double field, so a null argument throws
                 * NullPointerException, while setIndex takes a plain int.
                 */
                public static class PositionXDTO {

                    @SerializedName("index")
                    private int index;
                    @SerializedName("x")
                    private double x;
                    @SerializedName("y")
                    private double y;

                    public int getIndex() {
                        return index;
                    }

                    public void setIndex(int index) {
                        this.index = index;
                    }

                    public double getX() {
                        return x;
                    }

                    public void setX(Double x) {
                        this.x = x;
                    }

                    public double getY() {
                        return y;
                    }

                    public void setY(Double y) {
                        this.y = y;
                    }
                }
            }

            /**
             * Primitive counterpart of FaceDTO.RotateCenterDTO: absent keys give 0 and 0.0, and
             * every getter returns a primitive.
             */
            public static class RotateCenterDTO {

                @SerializedName("index")
                private int index;
                @SerializedName("x")
                private double x;
                @SerializedName("y")
                private double y;

                public int getIndex() {
                    return index;
                }

                public void setIndex(int index) {
                    this.index = index;
                }

                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }
            }

            /**
             * Both axes share ScaleXDTO here as well, so scaleX and scaleY have the same
             * pointA/pointB layout.
             */
            public static class ScaleDTO {

                @SerializedName("scaleX")
                private ScaleXDTO scaleX;
                @SerializedName("scaleY")
                private ScaleXDTO scaleY;

                public ScaleXDTO getScaleX() {
                    return scaleX;
                }

                public void setScaleX(ScaleXDTO scaleX) {
                    this.scaleX = scaleX;
                }

                public ScaleXDTO getScaleY() {
                    return scaleY;
                }

                public void setScaleY(ScaleXDTO scaleY) {
                    this.scaleY = scaleY;
                }

                /**
                 * Here pointA and pointB share the single PointADTO type, unlike FaceDTO's
                 * ScaleXDTO, which uses PointDTO and PointBDTO.
                 */
                public static class ScaleXDTO {

                    @SerializedName("pointA")
                    private List<PointADTO> pointA;
                    @SerializedName("pointB")
                    private List<PointADTO> pointB;

                    public List<PointADTO> getPointA() {
                        return pointA;
                    }

                    public void setPointA(List<PointADTO> pointA) {
                        this.pointA = pointA;
                    }

                    public List<PointADTO> getPointB() {
                        return pointB;
                    }

                    public void setPointB(List<PointADTO> pointB) {
                        this.pointB = pointB;
                    }

                    /**
                     * Boxed index/x/y, so unlike the primitive position and rotation types of
                     * EarsDTO these can be null.
                     */
                    public static class PointADTO {

                        @SerializedName("index")
                        private Integer index;
                        @SerializedName("x")
                        private Double x;
                        @SerializedName("y")
                        private Double y;

                        public Integer getIndex() {
                            return index;
                        }

                        public void setIndex(Integer index) {
                            this.index = index;
                        }

                        public Double getX() {
                            return x;
                        }

                        public void setX(Double x) {
                            this.x = x;
                        }

                        public Double getY() {
                            return y;
                        }

                        public void setY(Double y) {
                            this.y = y;
                        }
                    }
                }
            }

            /**
             * Same groupSize/index pair as FaceDTO.StickerGroupDTO, again with no range check
             * between the two.
             */
            public static class StickerGroupDTO {

                @SerializedName("groupSize")
                private Integer groupSize;
                @SerializedName("index")
                private Integer index;

                public Integer getGroupSize() {
                    return groupSize;
                }

                public void setGroupSize(Integer groupSize) {
                    this.groupSize = groupSize;
                }

                public Integer getIndex() {
                    return index;
                }

                public void setIndex(Integer index) {
                    this.index = index;
                }
            }
        }
    }

    /**
     * Holder for the state-transition rules; the initializer keeps the list empty rather than null
     * when Gson builds the object through its no-arg constructor and finds no "Transition1" key.
     */
    public static class TransitionsDTO {
        /**
         * Only the JSON key "Transition1" is bound; Gson skips unknown keys by default, so
         * transitions listed under any other name in this object are dropped during parsing.
         */
        @SerializedName("Transition1")
        private ArrayList<TransitionDTO> transitions = new ArrayList<>();

        public ArrayList<TransitionDTO> getTransitions() {
            return transitions;
        }

        public void setTransitions(ArrayList<TransitionDTO> transitions) {
            this.transitions = transitions;
        }

        /**
         * One transition rule: a list of conditions, a list of targets and a randomShow switch.
         * The conditions and targets lists have no initializer, so they are null when their keys
         * are absent.
         */
        public static class TransitionDTO {

            @SerializedName("conditions")
            private List<ConditionsDTO> conditions;
            @SerializedName("randomShow")
            private Boolean randomShow;
            @SerializedName("targets")
            private List<TargetsDTO> targets;

            public List<ConditionsDTO> getConditions() {
                return conditions;
            }

            public void setConditions(List<ConditionsDTO> conditions) {
                this.conditions = conditions;
            }

            public Boolean getRandomShow() {
                return randomShow;
            }

            public void setRandomShow(Boolean randomShow) {
                this.randomShow = randomShow;
            }

            public List<TargetsDTO> getTargets() {
                return targets;
            }

            public void setTargets(List<TargetsDTO> targets) {
                this.targets = targets;
            }

            /**
             * preState and triggers are parsed strings; start is runtime state that reset()
             * rewrites.
             */
            public static class ConditionsDTO {

                @SerializedName("preState")
                private String preState;
                /**
                 * reset() compares this string for exact, case-sensitive equality with
                 * "H.face.appear"; any other spelling, including extra spaces or different case,
                 * counts as a different trigger.
                 */
                @SerializedName("triggers")
                private String triggers;

                /**
                 * Plain public flag defaulting to false; reset() sets it to true only when
                 * triggers matches the face-appear string, and to false in every other case.
                 */
                public boolean start = false;

                public String getPreState() {
                    return preState;
                }

                public void setPreState(String preState) {
                    this.preState = preState;
                }

                public String getTriggers() {
                    return triggers;
                }

                public void setTriggers(String triggers) {
                    this.triggers = triggers;
                }
            }

            /**
             * One target of a transition. The four timing counts are boxed Integer, so a missing
             * key gives null rather than 0; targetPart and targetState are plain strings that this
             * class never matches against the part list.
             */
            public static class TargetsDTO {

                @SerializedName("delay")
                private Integer delay;
                @SerializedName("fadingFrame")
                private Integer fadingFrame;
                @SerializedName("lastingFrame")
                private Integer lastingFrame;
                @SerializedName("loop")
                private Integer loop;
                @SerializedName("targetPart")
                private String targetPart;
                @SerializedName("targetState")
                private String targetState;

                public Integer getDelay() {
                    return delay;
                }

                public void setDelay(Integer delay) {
                    this.delay = delay;
                }

                public Integer getFadingFrame() {
                    return fadingFrame;
                }

                public void setFadingFrame(Integer fadingFrame) {
                    this.fadingFrame = fadingFrame;
                }

                public Integer getLastingFrame() {
                    return lastingFrame;
                }

                public void setLastingFrame(Integer lastingFrame) {
                    this.lastingFrame = lastingFrame;
                }

                public Integer getLoop() {
                    return loop;
                }

                public void setLoop(Integer loop) {
                    this.loop = loop;
                }

                public String getTargetPart() {
                    return targetPart;
                }

                public void setTargetPart(String targetPart) {
                    this.targetPart = targetPart;
                }

                public String getTargetState() {
                    return targetState;
                }

                public void setTargetState(String targetState) {
                    this.targetState = targetState;
                }
            }
        }
    }

    // Clears hidden flags and re-arms only the parts triggered by face appearance
    public void reset() {
        // Reads the field through its getter; when it is null, because the JSON had no "parts" key
        // or setParts(null) was called, the method returns without resetting anything.
        PartsDTO parts = getParts();
        if (parts == null) {
            return;
        }
        // Iterates the live list by index. On an empty list, the starting state of a fresh
        // PartsDTO, the loop body never runs.
        ArrayList<PartsDTO.EarsDTO> dtoArrayList = parts.getDtoArrayList();
        for (int i = 0; i < dtoArrayList.size(); i++) {
            PartsDTO.EarsDTO earsDTO = dtoArrayList.get(i);
            // Cleared before the conditionsDTO check, so every part becomes visible again,
            // including parts that have no specific condition and skip the rest of the loop.
            earsDTO.hide = false;
            // Parts without a specific condition have no start flag to set. allConditions is not
            // consulted, so conditions held only in that list keep their previous start values.
            if (earsDTO.conditionsDTO == null) {
                continue;
            }
            // The literal is the receiver, so a null triggers value compares false instead of
            // throwing. Example: a part whose condition has triggers "H.face.appear" gets start =
            // true, while a part whose triggers is null or "mouth.open" gets start = false.
            if ("H.face.appear".equals(earsDTO.conditionsDTO.getTriggers())) {
                earsDTO.conditionsDTO.start = true;
            } else {
                // Clearing the flag here stops a start value left over from earlier use from
                // surviving the reset.
                earsDTO.conditionsDTO.start = false;
            }
        }
    }
}
