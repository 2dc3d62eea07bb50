/*
 * Video album downloader that stores thumbnails under "video" and matches VIDEO-tagged messages.
 * It builds one entry per .thm thumbnail, then attaches each .mp4 or .MP4 name whose base name
 * matches, and sends requests with UsbCommands.sendSettingsFrame.
 */
package remote.album;

import com.valdelix.baselibrary.model.AlbumTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.ByteConverter;
import app.log.Logger;
import usb.UsbCommands;

public class VideoAlbumDownloader extends FendeTroDownloader {

    @Override
    protected String getFolderName() {
        return "video";
    }

    @Override
    protected AlbumTag getAlbumTag(){
        return AlbumTag.VIDEO;
    }

    @Override
    protected List<FendeTroEntry> parseFileList(String nameStr){
        List<FendeTroEntry> entries = new ArrayList<>();
        // The hex name text is split on "0d0a", and the hex of "video/" is prepended to any name
        // lacking it.
        String[] splitList = nameStr.split("0d0a");
        List<String> list = new ArrayList<>(Arrays.asList(splitList));
        List<String> dataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!ByteConverter.hexToString(list.get(i)).contains("video")) {
                dataList.add(ByteConverter.bytesToHex(("video/").getBytes()) + list.get(i));
            } else {
                dataList.add(list.get(i));
            }
            Logger.trace("视频缩略图 1", ByteConverter.hexToString(dataList.get(i)));
        }

        //缩略图
        for(int i=0;i<dataList.size();i++){
            String item = ByteConverter.hexToString(dataList.get(i));
            if(item.contains(".thm")){
                byte[] data = ByteConverter.hexToBytes(dataList.get(i));
                // Entries start with an empty file name and null file data. They stay that way if
                // no video name matches the thumbnail.
                entries.add(new FendeTroEntry("",item,null,data));
                Logger.trace("视频缩略图",item,ByteConverter.bytesToHex(data));
            }
        }

        //视频
        for(int i=0;i<dataList.size();i++){
            String item = ByteConverter.hexToString(dataList.get(i));
            byte[] data = ByteConverter.hexToBytes(dataList.get(i));
            if(item.contains(".mp4") ||item.contains(".MP4")){
                // Matching uses the text before the first dot plus a dot, so "video/a.MP4"
                // attaches to "video/a.thm" but not to "video/ab.thm".
                String type = item.split("\\.")[0];
                for(int j=0;j<entries.size();j++){
                    if(entries.get(j).getThumbName().startsWith(type + ".")){
                        entries.get(j).setFileName(item);
                        entries.get(j).setFileData(data);
                    }
                }
            }
        }
        return entries;
    }

    @Override
    protected void startFileDownload(FendeTroEntry item){
        UsbCommands.sendSettingsFrame(item.getFileData());
        Logger.info("发送下载名称",item.getFileName());
    }

    @Override
    protected void requestFile(FendeTroEntry item){
        UsbCommands.sendSettingsFrame(item.getThumbData());
    }

    @Override
    protected void requestFileList() {
        Logger.debug("发送请求视频文件名称");
        UsbCommands.sendReset();
    }

}
