/*
 * Clips mesh triangles against a clipping attachment's polygon and collects the result as
 * interleaved vertex data plus triangle indices. clipStart turns the attachment into world-space
 * convex pieces, which are ear-clipped triangles, each made clockwise and closed by repeating its
 * first point. triangulateClipped then clips every input triangle against each piece with
 * clipTriangle and appends the result to vertexBuffer and indices, which getVertices and
 * getIndices expose until the next call. The clip state lives in clipAttachment and clipPolygons,
 * so clipStart must run before triangulateClipped, and reset or endClipIfSlot must end it before
 * another clipStart can begin.
 */
package actor;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.ClippingAttachment;

public class SkeletonClipper{
    private final Triangulator triangulator;
    /**
     * World-space vertices of the active clipping attachment, refilled by clipStart; the convex
     * pieces are built from it.
     */
    private final FloatArray clipPolygon;
    private final FloatArray tempPolygonA;
    private final FloatArray vertexBuffer;
    private final ShortArray indices;
    /**
     * Second ping-pong buffer for clipTriangle, alternating with the caller's output array from
     * one clip edge to the next.
     */
    private final FloatArray clipScratch;

    /**
     * Non-null exactly while a clip is active; clipStart refuses to begin another until reset
     * clears it.
     */
    private ClippingAttachment clipAttachment;
    /**
     * Convex clockwise pieces, each closed by repeating its first point; the list belongs to the
     * triangulator and is refilled on the next clipStart.
     */
    private Array<FloatArray> clipPolygons;

    public SkeletonClipper(){
        triangulator = new Triangulator();
        clipPolygon = new FloatArray();
        tempPolygonA = new FloatArray(128);
        vertexBuffer = new FloatArray(128);
        indices = new ShortArray(128);
        clipScratch = new FloatArray();
    }

    // Reverses the vertex order unless the signed area is negative.
    static void makeClockwise(FloatArray polygon){
        // Sums the shoelace cross terms, starting with the wrap-around pair. For (0,0),(1,0),(0,1)
        // the sum is 1, so the order is reversed to (0,1),(1,0),(0,0); a negative sum counts as
        // clockwise here and leaves the array alone.
        float[] vertices=polygon.items;int l=polygon.size;
        float area=vertices[l-2]*vertices[1]-vertices[0]*vertices[l-1],p1y,p2y;
        for(int i=0,n=l-3;i<n;i+=2){
            p1y=vertices[i+1];
            p2y=vertices[i+3];
            area+=vertices[i+0]*p2y-vertices[i+2]*p1y;
        }
        if(area<0.0f)return;
        // Swaps point i with its mirror from the end; n is half the float count, so for an odd
        // point count the middle point stays put.
        for(int i=0,lastX=l-2,n=l>>1;i<n;i+=2){
            float x=vertices[i];
            float y=vertices[i+1];
            int other=lastX-i;
            vertices[i]=vertices[other];
            vertices[i+1]=vertices[other+1];
            vertices[other]=x;
            vertices[other+1]=y;
        }
    }

    // Clips the triangle against each edge of the convex polygon; the result is written to output.
    boolean clipTriangle(float p1x,float p1y,float p2x,float p2y,float p3x,float p3y,FloatArray input,FloatArray output){
        FloatArray inputPoly,outputPoly;
        // input includes its closing point, so it yields one pass per edge and the two buffers
        // swap after each pass; choosing the start buffer by the parity of size/2 makes the last
        // pass write into output. A triangle piece (size 8) goes output, scratch, output.
        if(input.size%4>=2){
            inputPoly = output;
            outputPoly = clipScratch;
        }else{
            inputPoly = clipScratch;
            outputPoly = output;
        }

        // The triangle is stored closed as four points, so each pass walks three segments.
        inputPoly.clear();
        inputPoly.add(p1x);inputPoly.add(p1y);
        inputPoly.add(p2x);inputPoly.add(p2y);
        inputPoly.add(p3x);inputPoly.add(p3y);
        inputPoly.add(p1x);inputPoly.add(p1y);

        outputPoly.clear();
        float[] allPoints=input.items;
        // Offset of the last clip edge's start point; the loop breaks after processing that edge.
        int polyEnd=input.size-4;
        boolean clipped=false;
        for(int i=0;;i+=2){
            float edgeXi=allPoints[i],edgeYi=allPoints[i+1];
            float edgeXj=allPoints[i+2],edgeYj=allPoints[i+3];
            float ex=edgeXi-edgeXj,ey=edgeYi-edgeYj;
            float[] inPoints=inputPoly.items;
            // knots is zero after the clear, so the later comparison tests whether this pass
            // produced any point at all.
            int n=inputPoly.size-2,knots=outputPoly.size;
            for(int ii=0;ii<n;ii+=2){
                float inputX2=inPoints[ii],inputY2=inPoints[ii+1],inputX=inPoints[ii+2],inputY=inPoints[ii+3];
                // A positive cross product puts a point on the kept side of the edge; side2 tests
                // the segment's end point, the condition below tests its start point.
                boolean side2=(inputY-edgeYj)*ex-(inputX-edgeXj)*ey>0.0f;
                float ax=inputX2-inputX,ay=inputY2-inputY;
                float d=ay*ex-ax*ey;

                // Start inside: keep the end point if it is inside too, otherwise emit where the
                // segment crosses the edge.
                if((inputY2-edgeYj)*ex-(inputX2-edgeXj)*ey>0.0f){
                    if(side2){
                        outputPoly.add(inputX);outputPoly.add(inputY);
                        // Segments wholly inside do not mark the triangle as clipped.
                        continue;
                    }

                    // ua is the crossing parameter along the clip edge measured from its start
                    // point; a near-zero d means the segment runs parallel to the edge, so the
                    // edge start point stands in.
                    if(Math.abs(d)>0.000001f){
                        float ua=(ay*(edgeXi-inputX2)-ax*(edgeYi-inputY2))/d;
                        outputPoly.add(edgeXi+ua*(edgeXj-edgeXi));
                        outputPoly.add(edgeYi+ua*(edgeYj-edgeYi));
                    }else{
                        outputPoly.add(edgeXi);outputPoly.add(edgeYi);
                    }
                }else if(side2){
                    if(Math.abs(d)>0.000001f){
                        float ua=(ay*(edgeXi-inputX2)-ax*(edgeYi-inputY2))/d;
                        outputPoly.add(edgeXi+ua*(edgeXj-edgeXi));
                        outputPoly.add(edgeYi+ua*(edgeYj-edgeYi));
                    }else{
                        outputPoly.add(edgeXi);
                        outputPoly.add(edgeYi);
                    }
                    outputPoly.add(inputX);outputPoly.add(inputY);
                }
                clipped=true;
            }
            // No point survived this edge, so the triangle lies wholly outside the piece; output
            // is emptied and true is returned.
            if(knots == outputPoly.size){
                output.clear();
                return true;
            }
            // Re-closes the polygon so the next pass also walks its last segment.
            outputPoly.add(outputPoly.items[0]);
            outputPoly.add(outputPoly.items[1]);
            if(i==polyEnd)
                break;
            FloatArray temp=outputPoly;
            outputPoly=inputPoly;
            inputPoly=temp;
            outputPoly.clear();
        }
        // Drops the closing point. A false result means every segment stayed inside every edge,
        // and output holds the triangle's own three points.
        if(output!=outputPoly){
            output.clear();
            output.addAll(outputPoly.items,0,outputPoly.size-2);
        }else
            output.setSize(output.size-2);
        return clipped;
    }

    public void reset(){
        // With no active clip there is nothing to clear; otherwise the buffers are emptied along
        // with the state.
        if(clipAttachment==null)return;
        clipAttachment=null;
        clipPolygons=null;
        vertexBuffer.clear();
        indices.clear();
        clipPolygon.clear();
    }

    public void endClipIfSlot(Slot slot){
        // Ends the clip only when this slot's data is the attachment's end slot; any other slot
        // leaves the clip running.
        if(clipAttachment!=null&&clipAttachment.getEndSlot()==slot.getData())
            reset();
    }

    public int clipStart(Slot slot,ClippingAttachment clip){
        // Returns 0 without any change if a clip is already active or the attachment has fewer
        // than three points (six floats).
        if(clipAttachment!=null)return 0;
        int n=clip.getWorldVerticesLength();if(n<6)return 0;
        clipAttachment=clip;

        // setSize returns the backing array, which computeWorldVertices fills with n floats at
        // stride 2.
        clip.computeWorldVertices(slot,0,n,clipPolygon.setSize(n),0,2);
        makeClockwise(clipPolygon);
        ShortArray triangles=triangulator.triangulate(clipPolygon);
        clipPolygons=triangulator.decompose(clipPolygon, triangles);
        // Each piece is made clockwise and closed, the form that clipTriangle's side test and edge
        // loop expect.
        for(FloatArray polygon : clipPolygons){
            makeClockwise(polygon);
            polygon.add(polygon.items[0]);
            polygon.add(polygon.items[1]);
        }
        // Returns the number of convex pieces the clip was split into.
        return clipPolygons.size;
    }

    /**
     * triangleCount is the number of indices read from triangles, three per triangle; vertices and
     * uvs are xy pairs addressed by index*2. Output vertices are x, y, light, then dark when
     * twoColor is set, then u, v.
     */
    public void triangulateClipped(float[] vertices,int verticesLength,short[] triangles,int triangleCount,float[] uvs,
                                   float light,float dark,boolean twoColor){
        FloatArray clipped=tempPolygonA;
        FloatArray buffer=vertexBuffer;
        ShortArray indexBuffer=indices;
        Array<FloatArray> clipPolys=clipPolygons;
        int polygonCount;
        Object[] polygons;
        int stride;

        polygons=clipPolys.items;
        polygonCount=clipPolys.size;

        // Floats per output vertex: 5, or 6 when the dark color is included.
        stride=twoColor?6:5;
        // Both buffers are rebuilt from scratch on every call.
        buffer.clear();
        indexBuffer.clear();

        short indexOffset=0;
        for(int vb=0;vb<triangleCount;vb+=3){
            int vi=triangles[vb]<<1;float x1=vertices[vi],y1=vertices[vi+1],t1u=uvs[vi],t1v=uvs[vi+1];
            vi=triangles[vb+1]<<1;float x2=vertices[vi],y2=vertices[vi+1],t2u=uvs[vi],t2v=uvs[vi+1];
            vi=triangles[vb+2]<<1;float x3=vertices[vi],y3=vertices[vi+1],t3u=uvs[vi],t3v=uvs[vi+1];

            // Each convex piece clips the triangle separately, and the parts from several pieces
            // are appended one after another.
            for(int i = 0; i<polygonCount; i++) {
                int originalOffset = buffer.size;
                FloatArray polygon = (FloatArray) polygons[i];
                // An unclipped triangle lies wholly inside this piece, so it is copied unchanged
                // and the remaining pieces are skipped.
                if(!clipTriangle(x1, y1, x2, y2, x3, y3, polygon, clipped)) {
                    float[] clippedVertices = buffer.setSize(originalOffset + stride * 3);

                    int index = originalOffset;
                    clippedVertices[index] = x1;
                    clippedVertices[index + 1] = y1;
                    clippedVertices[index + 2] = light;
                    if(!twoColor) {
                        clippedVertices[index + 3] = t1u;
                        clippedVertices[index + 4] = t1v;
                    } else {
                        clippedVertices[index + 3] = dark;
                        clippedVertices[index + 4] = t1u;
                        clippedVertices[index + 5] = t1v;
                    }

                    index += stride;
                    clippedVertices[index] = x2;
                    clippedVertices[index + 1] = y2;
                    clippedVertices[index + 2] = light;
                    if(!twoColor) {
                        clippedVertices[index + 3] = t2u;
                        clippedVertices[index + 4] = t2v;
                    } else {
                        clippedVertices[index + 3] = dark;
                        clippedVertices[index + 4] = t2u;
                        clippedVertices[index + 5] = t2v;
                    }

                    index += stride;
                    clippedVertices[index] = x3;
                    clippedVertices[index + 1] = y3;
                    clippedVertices[index + 2] = light;
                    if(!twoColor) {
                        clippedVertices[index + 3] = t3u;
                        clippedVertices[index + 4] = t3v;
                    } else {
                        clippedVertices[index + 3] = dark;
                        clippedVertices[index + 4] = t3u;
                        clippedVertices[index + 5] = t3v;
                    }

                    // The new indices start at indexOffset, the number of vertices written so far.
                    int start = indexBuffer.size;
                    short[] clippedTriangles = indexBuffer.setSize(start + 3);
                    clippedTriangles[start] = indexOffset;
                    clippedTriangles[start + 1] = (short) (indexOffset + 1);
                    clippedTriangles[start + 2] = (short) (indexOffset + 2);
                    indexOffset += 3;
                    break;
                }
                int clipOutputLength = clipped.size;
                // An empty result means the triangle lies outside this piece, which adds nothing.
                if(clipOutputLength != 0) {
                    float d0 = y2 - y3;
                    float d1 = x3 - x2;
                    float d2 = x1 - x3;
                    float d4 = y3 - y1;
                    // d is the reciprocal of the barycentric denominator; for (0,0),(1,0),(0,1),
                    // d0 = -1, d1 = -1 and d2 = 0, which gives d = 1.
                    float d = 1.0F / (d0 * d2 + d1 * (y1 - y3));
                    int clipOutCount = clipOutputLength >> 1;
                    float[] clipOutItems = clipped.items;
                    float[] clipOut = buffer.setSize(originalOffset + clipOutCount * stride);

                    int index = 0;

                    while(true) {
                        if(index>=clipOutputLength){
                            // Fan-triangulate the clipped polygon.
                            int ii = indexBuffer.size;
                            // n points give n-2 triangles fanned from the first. Five points give
                            // (0,1,2), (0,2,3) and (0,3,4), and indexOffset then advances by five.
                            short[] newIdx = indexBuffer.setSize(ii + (clipOutCount - 2) * 3);
                            clipOutCount = clipOutCount - 1;
                            index = 1;
                            while (index < clipOutCount) {
                                newIdx[ii] = indexOffset;
                                newIdx[ii + 1] = (short) (indexOffset + index);
                                newIdx[ii + 2] = (short) (indexOffset + index + 1);
                                ii += 3;
                                ++index;
                            }
                            indexOffset += clipOutCount + 1;
                            break ;
                        }

                        float x = clipOutItems[index];
                        float y = clipOutItems[index + 1];
                        // originalOffset walks through the slots reserved for this piece's
                        // vertices.
                        clipOut[originalOffset] = x;
                        clipOut[originalOffset + 1] = y;
                        clipOut[originalOffset + 2] = light;
                        if(!twoColor) {
                            originalOffset += 3;
                        } else {
                            clipOut[originalOffset + 3] = dark;
                            originalOffset += 4;
                        }

                        // Interpolate the UVs with the barycentric coordinates of the clipped point.
                        float c0 = x - x3;
                        float c1 = y - y3;
                        // For the triangle above, the point (1,0) gives a = 0, b = 1 and c = 0,
                        // which picks the second vertex's UV exactly.
                        float a = (d0 * c0 + d1 * c1) * d;
                        float b = (c0 * d4 + c1 * d2) * d;
                        float c = 1.0F - a - b;
                        clipOut[originalOffset] = t1u * a + t2u * b + t3u * c;
                        clipOut[originalOffset + 1] = t1v * a + t2v * b + t3v * c;
                        originalOffset += 2;
                        index += 2;
                    }
                }
            }
        }
    }

    public ShortArray getIndices(){
        return indices;
    }

    public FloatArray getVertices(){
        return vertexBuffer;
    }

    public boolean isClipping(){
        return clipAttachment!=null;
    }

    /**
     * Spine's own triangulator is package-private in the stock runtime, so the clip polygon is
     * triangulated by libGDX's ear clipper and each triangle is kept as one convex piece.
     */
    static class Triangulator{
        private final com.badlogic.gdx.math.EarClippingTriangulator earClipper=new com.badlogic.gdx.math.EarClippingTriangulator();
        /**
         * Returned by decompose and cleared on its next call, so a later clipStart replaces the
         * previous pieces.
         */
        private final Array<FloatArray> pieces=new Array<>();

        ShortArray triangulate(FloatArray polygon){
            return earClipper.computeTriangles(polygon);
        }

        // Each triangle is convex, so the pieces need no merging. The list is reused per call.
        Array<FloatArray> decompose(FloatArray polygon,ShortArray triangles){
            pieces.clear();
            float[] vertices=polygon.items;
            // Reads the index triples and copies each triangle's three points into a new piece;
            // capacity 8 leaves room for the closing point that clipStart adds.
            for(int i=0;i+2<triangles.size;i+=3){
                FloatArray piece=new FloatArray(8);
                for(int j=0;j<3;j++){
                    int v=triangles.get(i+j)<<1;
                    piece.add(vertices[v]);
                    piece.add(vertices[v+1]);
                }
                pieces.add(piece);
            }
            return pieces;
        }
    }
}
