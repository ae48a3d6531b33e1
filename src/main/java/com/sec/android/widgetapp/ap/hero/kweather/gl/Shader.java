/*
 * Holds GLSL ES source strings for three pairs of vertex and fragment shaders. One pair draws a
 * plain textured quad, one blends a sharp texture into a blurred one down the quad's height, and
 * one bends texture lookups into a water ripple. The attribute and uniform names match the ones
 * ProgramDisplayImage looks up. The two-sampler fragment shaders need the lookups it makes when
 * softBlurring is true, and the basic one needs the single texture name.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl;

public class Shader {

    /**
     * Scales and offsets only the x and y of each quad corner, takes depth from the z uniform,
     * then applies the view and projection matrices. With posScale.xy (2, 2), posOffset.xy (1, 0)
     * and corner (0.5, 0.5), the position becomes (2, 1, z). Texture coordinates are scaled and
     * offset the same way in 2D.
     */
    public final static String mVertexBasicShader =
            "precision mediump float;\n"
                    + "attribute vec3 aPosition;\n"
                    + "attribute vec2 aTexCoords;\n"
                    + "uniform mat4 proj_matrix;\n"
                    + "uniform mat4 view_matrix;\n"
                    + "uniform vec3 posScale;\n"
                    + "uniform vec3 posOffset;\n"
                    + "uniform vec2 texScale;\n"
                    + "uniform vec2 texOffset;\n"
                    + "uniform float z;\n"
                    + "varying vec2  vTexCoord;\n"
                    + "void main(void)\n"
                    + "{\n"
                    + "   gl_Position = proj_matrix * view_matrix * vec4(aPosition.xy * posScale.xy + posOffset.xy, z, 1.0);\n"
                    + "   vTexCoord = aTexCoords * texScale + texOffset;\n"
                    + "}\n";

    /**
     * Multiplies all four channels by alpha, so color fades together with opacity.
     */
    public final static String mFragmentBasicShader =
            "precision mediump float;\t\t\t\t\t\n"
                    + "uniform sampler2D texture;\t\t\t\t\n"
                    + "uniform float alpha;\t\t\t\t\t\n"
                    + "varying vec2 vTexCoord;\t\t\t\t\t\n"
                    + "void main(void)\t\t\t\t\t\t\n"
                    + "{ \t\t\t\t\t\t\t\t\n"
                    + " gl_FragColor = alpha * texture2D(texture, vTexCoord);  \t\t\t\n"
                    + "}\t\t\t\t\t\t\t\t\n";


	/**
	 * Uses the same transform as the basic vertex shader.
	 */
	public final static String mVertexBGShader =
            "precision mediump float;\n"
                    + "attribute vec3 aPosition;\n"
                    + "attribute vec2 aTexCoords;\n"
                    + "uniform mat4 proj_matrix;\n"
                    + "uniform mat4 view_matrix;\n"
                    + "uniform vec3 posScale;\n"
                    + "uniform vec3 posOffset;\n"
                    + "uniform vec2 texScale;\n"
                    + "uniform vec2 texOffset;\n"
                    + "uniform float z;\n"
                    + "varying vec2  vTexCoord;\n"
                    + "void main(void)\n"
                    + "{\n"
                    + "   gl_Position = proj_matrix * view_matrix * vec4(aPosition.xy * posScale.xy + posOffset.xy, z, 1.0);\n"
                    + "   vTexCoord = aTexCoords * texScale + texOffset;\n"
                    + "}\n";
	
	/**
	 * Blends from the sharp texture to the blurred one by vTexCoord.y * sampleDist / 10: with
	 * sampleDist 5 and y 0.4 the factor is 0.2, which gives 20 percent blur. When sampleDist is 0
	 * or below, texture2 is left out of the output and only texture1 shows.
	 */
	public final static String mFragmentBGShader =
            "precision mediump float;\t\t\t\t\t\n"
                    + "uniform sampler2D texture1;\t\t\t\t\n"
                    + "uniform sampler2D texture2;\t\t\t\t\n"
                    + "uniform float alpha;\t\t\t\t\t\n"
                    + "uniform float sampleDist;\t\t\t\t\t\n"
                    + "varying vec2 vTexCoord;\t\t\t\t\t\n"
                    + "void main(void)\t\t\t\t\t\t\n"
                    + "{ \t\t\t\t\t\t\t\t\n"
                    + " vec4 norm = texture2D(texture1, vTexCoord);  \t\t\n"
                    + " vec4 blur = texture2D(texture2, vTexCoord);  \t\t\n"
                    + " if (  sampleDist > 0.0) {\t\t\t\t\n"
                    + " gl_FragColor = mix(norm, blur, vTexCoord.y*sampleDist/10.0) * alpha;\n"
                    + " }\t\t  \t\t\t\t\t\n"
                    + " else{\t\t  \t\t\t\t\t\n"
                    + " gl_FragColor = alpha * vec4( norm);  \t\t\t\n"
                    + " }\t\t  \t\t\t\t\t\n"
                    + "}\t\t\t\t\t\t\t\t\n";

	/**
	 * Uses the basic transform and also passes a constant opaque white v_color to the fragment
	 * stage.
	 */
	public final static String mVertexWaterWaveShader =
            "precision mediump float;\n"
                    + "attribute vec3 aPosition;\n"
                    + "attribute vec2 aTexCoords;\n"
                    + "uniform mat4 proj_matrix;\n"
                    + "uniform mat4 view_matrix;\n"
                    + "uniform vec3 posScale;\n"
                    + "uniform vec3 posOffset;\n"
                    + "uniform vec2 texScale;\n"
                    + "uniform vec2 texOffset;\n"
                    + "uniform float z;\n"
                    + "varying vec2  vTexCoord;\n"
                    + "varying vec4 v_color;void main(void)\n"
                    + "{\n"
                    + "   v_color = vec4(1, 1, 1, 1); \n"
                    + "   gl_Position = proj_matrix * view_matrix * vec4(aPosition.xy * posScale.xy + posOffset.xy, z, 1.0);\n"
                    + "   vTexCoord = aTexCoords * texScale + texOffset;\n"
                    + "}\n";

	/**
	 * Only the vertical lookup into texture1 is bent. texture2 is read at one thirtieth of the
	 * coordinate after xdelta is added to both axes. Its green channel moves t by 0.1 times the
	 * sample minus 0.05, so by -0.05 to 0.05 for samples from 0 to 1. The sine term adds up to 0.3
	 * either way and runs at 5 radians per texture unit along x, and timedelta slides that wave
	 * along x.
	 */
	public final static String mFragmentWaterWaveShader =
            "precision mediump float;\t\t\t\t\t\n"
                    + "uniform sampler2D texture1;\t\t\t\t\n"
                    + "uniform sampler2D texture2;\t\t\t\t\n"
                    + "uniform float alpha;\t\t\t\t\t\n"
                    + "uniform float xdelta;\t\t\t\t\t\n"
                    + "uniform float sampleDist;\t\t\t\t\t\n"
                    + "uniform float timedelta;                                   \n"
                    + "varying vec4 v_color;                                      \n"
                    + "varying vec2 vTexCoord;\t\t\t\t\t\n"
                    + "void main(void)\t\t\t\t\t\t\n"
                    + "{ \t\t\t\t\t\t\t\t\n"
                    + "  vec2 displacement = texture2D(texture2, (vTexCoord+xdelta)/30.0).xy;\n"
                    + "  float t= vTexCoord.y + displacement.y*0.1 -0.05 +  (sin(vTexCoord.x * 5.0+timedelta) * 0.3); \n"
                    + "  gl_FragColor = alpha * v_color * texture2D(texture1, vec2(vTexCoord.x,t));\n"
                    + "}\t\t\t\t\t\t\t\t\n";

}
