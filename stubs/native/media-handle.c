/*
 * Stand-in for libmedia-handle, the native side of util.FFmpegCmd (FFmpeg built as a library,
 * not served by any registry): it runs the system's ffmpeg program with the given arguments
 * (the first is the program name, "ffmpeg") and returns its exit code. Built by the build with
 * gcc into target/native (pom.xml), where the test JVM's java.library.path finds it.
 */
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdlib.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL
Java_com_pridatra_npc_makeflv_util_FFmpegCmd_handle(JNIEnv *env, jclass cls, jobjectArray argv) {
    jsize argc = (*env)->GetArrayLength(env, argv);
    char **args = calloc(argc + 1, sizeof(char *));
    jstring *strings = calloc(argc, sizeof(jstring));
    for (jsize i = 0; i < argc; i++) {
        strings[i] = (*env)->GetObjectArrayElement(env, argv, i);
        args[i] = (char *) (*env)->GetStringUTFChars(env, strings[i], NULL);
    }

    /* No terminal: ffmpeg reads no answer from stdin, and a question gets "no". */
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    pid_t pid;
    int status = -1;
    int result = -1;
    if (argc > 0 && posix_spawnp(&pid, args[0], &actions, NULL, args, environ) == 0
            && waitpid(pid, &status, 0) == pid) {
        result = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    }
    posix_spawn_file_actions_destroy(&actions);

    for (jsize i = 0; i < argc; i++) {
        (*env)->ReleaseStringUTFChars(env, strings[i], args[i]);
        (*env)->DeleteLocalRef(env, strings[i]);
    }
    free(strings);
    free(args);
    return result;
}
