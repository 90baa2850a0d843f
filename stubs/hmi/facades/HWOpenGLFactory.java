// Stand-in for the native engine's OpenGL setup (can't be had): nothing to set up.
package hmi.facades;

public class HWOpenGLFactory {
    public static void initOpenGL(Object surface, int flags) { }
    public static void UninitOpenGL() { }
}
