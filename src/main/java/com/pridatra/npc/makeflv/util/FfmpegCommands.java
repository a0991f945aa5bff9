/*
 * Builds ffmpeg argument arrays, one for fitting a video onto a 720x1080 black canvas and one for
 * stacking a mask and then an image over a video. Each method returns its format string split on
 * spaces, with "ffmpeg" as the first token.
 */
package com.pridatra.npc.makeflv.util;

import android.util.Log;

public class FfmpegCommands {

    public static String[] scaleByHeight(String inputPath,String outPutPath,String scale,String translationX,String translationY){
        Log.i("aa", scale + "=======ChangeViewWidthPix==========");

        // With scale=-1:H the height becomes H and the aspect ratio is kept, and pad then places
        // the frame at (translationX, translationY). For example, scale "1080" with offsets "0"
        // and "0" gives a full-height frame at the top-left; scaleByWidth does the same with the
        // width fixed.
        String cmd = String.format("ffmpeg -y -i %s -strict -2 -vf scale=-1:%s[vbg];[vbg]pad=720:1080:%s:%s:black %s",
                inputPath,scale, translationX,translationY,outPutPath);

        return cmd.split(" ");
    }

    public static String[] scaleByWidth(String inputPath,String outPutPath,String scale,String translationX,String translationY){
        Log.i("aa", scale + "=======ChangeViewWidthPix==========");
        String cmd = String.format("ffmpeg -y -i %s -strict -2 -vf scale=%s:-1[vbg];[vbg]pad=720:1080:%s:%s:black %s",
                inputPath,scale, translationX,translationY,outPutPath);

        return cmd.split(" ");
    }

    public static String[] overlayMask(String videoPath,String imagePath,String maskPath,String duration,String outPutPath){
        // Input 1 is maskPath and input 2 is imagePath, so imagePath is drawn
        // on top. -t caps the output at duration.
        String cmd = String.format("ffmpeg -i %s -ignore_loop 0 -i %s -i %s -t %s -filter_complex [0:v][1:v]overlay=0:0[bkg];[bkg][2:v]overlay=0:0 -y %s",
                videoPath,maskPath,imagePath,duration, outPutPath);
        return cmd.split(" ");
    }
}
