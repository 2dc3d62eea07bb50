/*
 * Photo album downloader that stores thumbnails under "picture" and matches PHOTO-tagged messages.
 * It turns the hex name list into entries, either a .thm thumbnail paired with a .jpg name or a
 * .jpg used as both, and sends requests with UsbCommands.sendRequestParams.
 */
package remote.album;

import com.valdelix.baselibrary.model.AlbumTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.ByteConverter;
import app.log.Logger;
import logging.AppLogger;
import usb.UsbCommands;

public class PhotoAlbumDownloader extends FendeTroDownloader {

    @Override
    protected String getFolderName() {
        return  "picture";
    }

    @Override
    protected AlbumTag getAlbumTag(){
        return AlbumTag.PHOTO;
    }

    @Override
    public List<FendeTroEntry> parseFileList(String nameStr) {
        List<FendeTroEntry> entries = new ArrayList<>();
        // The list arrives as one hex string, and entries are separated by the hex text "0d0a".
        String[] splitList = nameStr.split("0d0a");
        List<String> list = new ArrayList<>(Arrays.asList(splitList));
        List<String> dataList = new ArrayList<>();
        //处理前缀
        for (int i = 0; i < list.size(); i++) {
            // Names without the folder get the hex of "picture/" prepended, so later splits on "/"
            // always find the bare name at index 1.
            if (!ByteConverter.hexToString(list.get(i)).contains("picture")) {
                dataList.add(ByteConverter.bytesToHex(("picture/").getBytes()) + list.get(i));
            } else {
                dataList.add(list.get(i));
            }
        }
        boolean isJPG = false;
        // The last name that mentions .jpg or .thm decides the mode. For example, a.jpg followed
        // by a.thm leaves isJPG false, so only .thm entries are kept.
        for(int i=0;i<dataList.size();i++){
            String item = ByteConverter.hexToString(dataList.get(i));
            Logger.trace("照片缩略图",item);
            if (item.contains(".jpg") ||item.contains(".JPG")) {
                isJPG = true;
            }
            if(item.contains(".thm")){
                isJPG = false;
            }
        }
        AppLogger.getInstance().log("远程相册照片类型 = "+(isJPG?1:0));
        //大小图 combine
        for(int i=0;i<dataList.size();i++){
            String item = ByteConverter.hexToString(dataList.get(i));
            if(item.contains(".thm")&&!isJPG){
                //小
                byte[] smData = ByteConverter.hexToBytes(dataList.get(i));
                // In thumbnail mode, the full-file name is the thumbnail name with ".thm" replaced
                // by ".jpg", and its request data is that name's bytes.
                String smName = item.replace(".thm", ".jpg");
                entries.add(new FendeTroEntry(smName,item,smName.getBytes(),smData));
            }else if((item.contains(".jpg")||item.contains(".JPG"))&&isJPG){
                byte[] data = ByteConverter.hexToBytes(dataList.get(i));
                entries.add(new FendeTroEntry(item,item,data,data));
            }
        }
        return entries;
    }
    //照片直接请求
    @Override
    protected void startFileDownload(FendeTroEntry item){
        UsbCommands.sendRequestParams(item.getFileData());
    }

    @Override
    protected void requestFile(FendeTroEntry item){
        UsbCommands.sendRequestParams(item.getThumbData());
    }

    @Override
    public void requestFileList() {
        Logger.debug("发送请求图片文件名称");
        UsbCommands.sendStop();
    }

}
