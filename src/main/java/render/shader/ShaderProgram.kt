/*
 * Reads a vertex and a fragment shader source from assets, compiles each one, links them into one
 * GL program and validates it, all inside the constructor. An instance therefore exists only with
 * a linked, validated program id, and any failure throws out of construction. Subclasses look up
 * locations in their property initializers, which run after this init block, so programId is
 * already set when they query it. Every GL call here needs a current GLES 2.0 context on the
 * calling thread, both at construction and later.
 */
package render.shader

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import io.attractions.maplayr.model.geometry.vector.Vector2
import io.attractions.maplayr.model.opengl.shader.CompileShaderException
import io.attractions.maplayr.model.opengl.shader.CreateProgramException
import io.attractions.maplayr.model.opengl.shader.CreateShaderException
import io.attractions.maplayr.model.opengl.shader.LinkProgramException
import io.attractions.maplayr.model.opengl.shader.ValidateProgramException
import assets.ShaderAssetReader

internal abstract class ShaderProgram(
    context: Context,
    vertexShaderPath: String,
    fragmentShaderPath: String
) {
    private val programId: Int;

    init {
        val vertexShaderSource = ShaderAssetReader.read(context, vertexShaderPath);
        val fragmentShaderSource = ShaderAssetReader.read(context, fragmentShaderPath);
        val vertexShaderId = this.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        val fragmentShaderId = this.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        this.programId = this.linkProgram(vertexShaderId, fragmentShaderId);
    }

    /**
     * Returns a compiled shader id or throws. The type argument selects the stage, and typeString
     * only labels error messages; for example, GL_FRAGMENT_SHADER gives "Fragment Shader".
     */
    private fun compileShader(type: Int, shaderCode: String): Int {
        val typeString = when(type) {
            GLES20.GL_VERTEX_SHADER -> "Vertex Shader";
            GLES20.GL_FRAGMENT_SHADER -> "Fragment Shader";
            else -> "Unknown Shader";
        };

        val shaderId = GLES20.glCreateShader(type);

        // glCreateShader returns 0 when it cannot create an object, for example when no context is
        // current.
        if(shaderId == 0) {
            throw CreateShaderException("Unable to create $typeString shader object");
        }

        GLES20.glShaderSource(shaderId, shaderCode);
        GLES20.glCompileShader(shaderId);

        val compileStatus = IntArray(1);

        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        if(compileStatus[0] == 0) {
            // The info log is read before glDeleteShader because deleting the object discards it.
            val shaderInfoLog = GLES20.glGetShaderInfoLog(shaderId);
            GLES20.glDeleteShader(shaderId);
            throw CompileShaderException("Unable to compile $typeString shader object: $shaderInfoLog");
        } else {
            return shaderId;
        }
    }

    /**
     * Attaches both compiled shaders, links, then validates. A link failure deletes the program
     * before throwing, while a validation failure throws with the program log.
     */
    private fun linkProgram(vertexShaderId: Int, fragmentShaderId: Int): Int {
        val programId = GLES20.glCreateProgram();

        if(programId == 0) {
            throw CreateProgramException("Unable to create program");
        }

        GLES20.glAttachShader(programId, vertexShaderId)
        GLES20.glAttachShader(programId, fragmentShaderId)
        GLES20.glLinkProgram(programId)

        val linkStatus = IntArray(1);

        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0)

        if(linkStatus[0] == 0) {
            val linkLogInfo = GLES20.glGetProgramInfoLog(programId);
            GLES20.glDeleteProgram(programId);
            throw LinkProgramException("Shader linking failed: $linkLogInfo");
        }

        // Validation checks the program against the current GL state. Its log is read whether or
        // not it passes, so a successful result is logged too.
        GLES20.glValidateProgram(programId)

        val validateStatus = IntArray(1)

        GLES20.glGetProgramiv(programId, GLES20.GL_VALIDATE_STATUS, validateStatus, 0)

        val programInfoLog = GLES20.glGetProgramInfoLog(programId)

        if(validateStatus[0] == 0) {
            throw ValidateProgramException("Unable to validate program: $programInfoLog")
        }

        Log.i("Shader", "Shader Program Validation Info: $programInfoLog");

        return programId;
    }

    /**
     * Must precede the setUniform calls, which act on whichever program is currently in use rather
     * than on this instance.
     */
    fun use() {
        GLES20.glUseProgram(this.programId);
    }

    /**
     * Returns -1 when the name is not an active attribute, for example one that is declared but
     * unused by the shader.
     */
    fun getAttribLocation(name: String): Int =
        GLES20.glGetAttribLocation(this.programId, name);

    /**
     * Also returns -1 for unknown or inactive names. Struct fields are queried by dotted names, as
     * TerrainShader does.
     */
    fun getUniformLocation(name: String): Int =
        GLES20.glGetUniformLocation(this.programId, name);

    /**
     * These setters never reference programId or call use(), and GL ignores a location of -1.
     */
    fun setUniform1f(location: Int, value: Float) {
        GLES20.glUniform1f(location, value);
    }

    fun setUniform1i(location: Int, value: Int) {
        GLES20.glUniform1i(location, value);
    }

    fun setUniform2f(location: Int, value: Vector2) {
        GLES20.glUniform2f(location, value.x, value.y);
    }

    /**
     * Uploads one vector from the first four floats of value.
     */
    fun setUniform4fv(location: Int, value: FloatArray) {
        GLES20.glUniform4fv(location, 1, value, 0);
    }

    /**
     * Because transpose is false, value must be column-major: 9 floats here and 16 for the 4x4
     * setter below.
     */
    fun setUniformMatrix3fv(location: Int, value: FloatArray) {
        GLES20.glUniformMatrix3fv(location, 1, false, value, 0);
    }

    fun setUniformMatrix4fv(location: Int, value: FloatArray) {
        GLES20.glUniformMatrix4fv(location, 1, false, value, 0)
    }

    private companion object
}
